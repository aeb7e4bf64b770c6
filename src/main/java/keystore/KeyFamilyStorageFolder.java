/*
 * Folder reference naming a per-family subfolder beneath a key storage folder. KeyScope creates
 * one when a key family is given, and it exposes its parent and name through the FolderRef
 * overrides.
 */
package keystore;

import app.filestore.FolderRef;

import kotlin.jvm.internal.Intrinsics;

final class KeyFamilyStorageFolder extends FolderRef {
   private final KeyStorageFolder parent;
   private final String name;

   public KeyFamilyStorageFolder(KeyStorageFolder parent, String name) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(name, "name");
      this.parent = parent;
      this.name = name;
   }

   @Override
   public KeyStorageFolder getParent() {
      return this.parent;
   }

   @Override
   protected String getName() {
      return this.name;
   }

   @Override
   public String toString() {
      return "KeyFamilyStorageFolder(parent=" + this.parent + ", name=" + this.name + ")";
   }

   @Override
   public int hashCode() {
      int result = this.parent.hashCode();
      // Hash is parent * 31 + name; e.g. a parent hash of 10 and a name hash of 7 give 317.
      return result * 31 + this.name.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof KeyFamilyStorageFolder)) {
         return false;
      } else {
         KeyFamilyStorageFolder that = (KeyFamilyStorageFolder)other;
         // Two folders match only with an equal parent and an equal name, so the same family name
         // under different parents stays distinct.
         if (!Intrinsics.areEqual(this.parent, that.parent)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.name, that.name);
         }
      }
   }
}
