/*
 * Identifies the "device_retrieval_reader" folder beneath a given parent folder as a value object:
 * the name is fixed, so the parent alone decides equality, hashing and the text form.
 */
package app.certificates;

import kotlin.jvm.internal.Intrinsics;


import app.filestore.Folder;
import app.filestore.FolderRef;

public final class DeviceRetrievalReaderFolder extends FolderRef {
    private final String name = "device_retrieval_reader";
    private final Folder parent;

    public DeviceRetrievalReaderFolder(Folder parent) {
        super();
        // Rejecting a null parent here means every instance holds one, so hashCode can call
        // parent.hashCode() without failing later.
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
        if (!(other instanceof DeviceRetrievalReaderFolder)) {
            return false;
        }
        DeviceRetrievalReaderFolder deviceRetrievalReaderFolder = (DeviceRetrievalReaderFolder) other;
        // Two instances are equal exactly when their parents are equal, and hashCode below hashes
        // that same field, so equal objects hash alike.
        if (!Intrinsics.areEqual(this.parent, deviceRetrievalReaderFolder.parent)) {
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
        return "DeviceRetrievalReaderStorageFolder(parent=" + this.parent + ")";
    }
}
