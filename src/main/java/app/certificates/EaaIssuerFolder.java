/*
 * Names the "eaa_issuer" folder under a parent folder; because the folder name is a constant,
 * equality, hashing and the printed form all depend on the parent alone.
 */
package app.certificates;

import kotlin.jvm.internal.Intrinsics;


import app.filestore.Folder;
import app.filestore.FolderRef;

public final class EaaIssuerFolder extends FolderRef {
    private final String name = "eaa_issuer";
    private final Folder parent;

    public EaaIssuerFolder(Folder parent) {
        super();
        // The constructor throws on a null parent, so hashCode can use the parent without a null
        // check.
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.parent = parent;
    }

    @Override
    protected String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // An object of any other type is never equal, even one built with the same parent, so
        // sibling folders under one parent stay distinct.
        if (!(other instanceof EaaIssuerFolder)) {
            return false;
        }
        EaaIssuerFolder eaaIssuerFolder = (EaaIssuerFolder) other;
        if (!Intrinsics.areEqual(this.parent, eaaIssuerFolder.parent)) {
            return false;
        }
        return true;
    }

    @Override
    public Folder getParent() {
        return this.parent;
    }

    @Override
    public int hashCode() {
        return this.parent.hashCode();
    }

    @Override
    public String toString() {
        return "EaaIssuerStorageFolder(parent=" + this.parent + ")";
    }
}
