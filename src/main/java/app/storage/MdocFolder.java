/*
 * Defines a two-level folder chain as singletons. MdocFolder is a root named "mdoc" with no
 * parent, and its nested DocumentsFolder is named "docs" and returns MdocFolder.instance as its
 * parent. Each class has a private constructor and exactly one static instance, so equality is
 * decided by type alone and hashCode returns a fixed constant per class.
 */
package app.storage;

import app.filestore.FolderRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MdocFolder extends FolderRef {
    @Nullable
    private static final FolderRef parent;
    @NotNull
    private static final String folderName;
    public static final MdocFolder instance;
    static {
        // A null parent marks this folder as the top of the chain.
        parent = null;
        instance = new MdocFolder();
        folderName = "mdoc";
    }

    private MdocFolder() {
        super();
    }

    @Override
    protected String getName() {
        return folderName;
    }

    @Override
    @Nullable
    public FolderRef getParent() {
        return parent;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Any MdocFolder equals any other; since only the one instance can exist, this amounts to
        // identity.
        if (this == other) {
            return true;
        }
        else if (!(other instanceof MdocFolder)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return -480443157;
    }

    @Override
    @NotNull
    public String toString() {
        // This label is separate from the folder name, which getName returns instead.
        return "CitizenStorageFolder";
    }

    public static final class DocumentsFolder extends FolderRef {
        @Nullable
        private static final MdocFolder parent;
        @NotNull
        private static final String folderName;
        public static final MdocFolder.DocumentsFolder instance;
        static {
            // Reading MdocFolder.instance here runs MdocFolder's static initialiser first, and
            // that initialiser never touches DocumentsFolder, so parent holds the built root
            // rather than null.
            parent = MdocFolder.instance;
            instance = new MdocFolder.DocumentsFolder();
            folderName = "docs";
        }

        private DocumentsFolder() {
            super();
        }

        @Override
        protected String getName() {
            return folderName;
        }

        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            else if (!(other instanceof MdocFolder.DocumentsFolder)) {
                return false;
            }
            return true;
        }

        @Override
        @NotNull
        public MdocFolder getParent() {
            return parent;
        }

        public int hashCode() {
            return -390471339;
        }

        @NotNull
        public String toString() {
            return "Documents";
        }
    }
}
