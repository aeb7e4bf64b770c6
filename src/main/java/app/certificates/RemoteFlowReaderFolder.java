/*
 * Refers to the "remote_flow_reader" folder inside a parent folder and acts as a value keyed by
 * that parent: instances built from equal parents compare equal and hash alike.
 */
package app.certificates;

import kotlin.jvm.internal.Intrinsics;


import app.filestore.Folder;
import app.filestore.FolderRef;

public final class RemoteFlowReaderFolder extends FolderRef {
    private final String name = "remote_flow_reader";
    private final Folder parent;

    public RemoteFlowReaderFolder(Folder parent) {
        super();
        // A null parent is rejected at construction, so every instance holds a parent.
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
        if (!(other instanceof RemoteFlowReaderFolder)) {
            return false;
        }
        RemoteFlowReaderFolder remoteFlowReaderFolder = (RemoteFlowReaderFolder) other;
        if (!Intrinsics.areEqual(this.parent, remoteFlowReaderFolder.parent)) {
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
        // Delegates to the parent's hash, which matches equals because equals compares only the
        // parent.
        return this.parent.hashCode();
    }

    @Override
    public String toString() {
        // For a parent whose text form is P, this returns RemoteFlowReaderStorageFolder(parent=P).
        return "RemoteFlowReaderStorageFolder(parent=" + this.parent + ")";
    }
}
