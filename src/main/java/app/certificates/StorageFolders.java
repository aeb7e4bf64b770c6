package app.certificates;

import app.storage.StorageFolder;

/**
 * One shared StorageFolder for the whole process, created when the class loads.
 */
public abstract class StorageFolders {
    private static final StorageFolder folder = new StorageFolder();

    public static final StorageFolder getFolder() {
        return folder;
    }
}
