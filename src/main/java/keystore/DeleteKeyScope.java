/*
 * Immutable value pairing a key group with a folder reference relative to a storage root.
 * Equality, hashing and text form are built from both fields, so two scopes made from equal parts
 * compare equal and can serve as map keys.
 */
package keystore;

import app.filestore.FolderRef;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteKeyScope {
   private final KeyGroup keyGroup;
   private final FolderRef relativeRootStorageFolder;

   public DeleteKeyScope(KeyGroup keyGroup, FolderRef relativeRootStorageFolder) {
      Intrinsics.checkNotNullParameter(keyGroup, "keyGroup");
      Intrinsics.checkNotNullParameter(relativeRootStorageFolder, "relativeRootStorageFolder");
      this.keyGroup = keyGroup;
      this.relativeRootStorageFolder = relativeRootStorageFolder;
   }

   public final KeyGroup getKeyGroup() {
      return this.keyGroup;
   }

   public final FolderRef getRelativeRootStorageFolder() {
      return this.relativeRootStorageFolder;
   }

   @Override
   public String toString() {
      return "DeleteKeyScope(keyGroup=" + this.keyGroup + ", relativeRootStorageFolder=" + this.relativeRootStorageFolder + ")";
   }

   @Override
   public int hashCode() {
      int result = this.keyGroup.hashCode();
      // Combines the two field hashes as keyGroup * 31 + folder; e.g. hashes 2 and 5 give 67.
      return result * 31 + this.relativeRootStorageFolder.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DeleteKeyScope)) {
         return false;
      } else {
         DeleteKeyScope that = (DeleteKeyScope)other;
         // Compares the same two fields the hash uses, in the same order, keeping equals and
         // hashCode consistent.
         if (!Intrinsics.areEqual(this.keyGroup, that.keyGroup)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.relativeRootStorageFolder, that.relativeRootStorageFolder);
         }
      }
   }
}
