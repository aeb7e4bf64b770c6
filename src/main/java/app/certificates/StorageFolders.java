package app.certificates;

import app.filestore.StorageRoot;
import app.filestore.StorageRootType;

/**
 * One shared StorageFolder for the whole process, created when the class loads.
 */
public abstract class StorageFolders {
    // The certificates' storage root, the parent of the three certificate folders.
    private static final StorageRoot folder = new StorageRoot(StorageRootType.DEFAULT);

    public static final StorageRoot getFolder() {
        return folder;
    }
}
