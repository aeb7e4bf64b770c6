/*
 * Pairs a key group with its storage folder and derives, for an optional key family, both the key
 * name and the folder to keep it in. A null family means the group's own key and folder.
 */
package keystore;

import app.filestore.FolderRef;

import kotlin.jvm.internal.Intrinsics;

public final class KeyScope {
   private final KeyGroup keyGroup;
   private final KeyStorageFolder keyStorageFolder;

   public KeyScope(KeyGroup keyGroup, KeyStorageFolder keyStorageFolder) {
      Intrinsics.checkNotNullParameter(keyGroup, "keyGroup");
      Intrinsics.checkNotNullParameter(keyStorageFolder, "keyStorageFolder");
      this.keyGroup = keyGroup;
      this.keyStorageFolder = keyStorageFolder;
   }

   public final String keyNameFor(KeyFamily family) {
      String suffix;
      if (family == null) {
         suffix = "";
      } else {
         // With a family, its name is appended after an underscore; e.g. group "a_b" and family
         // "x" give "a_b_x".
         suffix = "_" + family.getName();
      }

      return this.keyGroup.getFullName() + suffix;
   }

   public final FolderRef storageFolderFor(KeyFamily family) {
      // With no family, the scope's folder itself is returned. Otherwise a new subfolder object is
      // built on each call, equal to any other with the same parent and name.
      return family == null ? this.keyStorageFolder : new KeyFamilyStorageFolder(this.keyStorageFolder, family.getName());
   }

   @Override
   public String toString() {
      return "KeyScope(keyGroup=" + this.keyGroup + ", keyStorageFolder=" + this.keyStorageFolder + ")";
   }

   @Override
   public int hashCode() {
      int result = this.keyGroup.hashCode();
      return result * 31 + this.keyStorageFolder.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof KeyScope)) {
         return false;
      } else {
         KeyScope that = (KeyScope)other;
         if (!Intrinsics.areEqual(this.keyGroup, that.keyGroup)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.keyStorageFolder, that.keyStorageFolder);
         }
      }
   }
}
