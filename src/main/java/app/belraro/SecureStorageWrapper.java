/*
 * Adapts a SecureStorage by forwarding each call to one delegate held from construction.
 * Suspending methods take a Kotlin Continuation and return either the delegate's value or the
 * COROUTINE_SUSPENDED marker. Some methods rewrap the folder in a new WrappedFolderRef before
 * forwarding. deleteWrapped reaches the delegate through deleteUnwrapped, so it ends in
 * delegate.deleteFile with a wrapped folder.
 */
package app.belraro;

import app.filestore.FileEntry;
import app.filestore.FolderRef;
import app.filestore.SecureStorage;
import app.filestore.WrappedFolderRef;
import app.keys.KeyAliasHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Forwards every call to the delegate. write, delete, list, writeAll and deleteWrapped pass the
 * folder wrapped in WrappedFolderRef, while deleteUnwrapped, read, exists and clear pass it unchanged.
 */
final class SecureStorageWrapper implements SecureStorage {
   /**
    * The only state; the check at construction means it is never null.
    */
   private final SecureStorage delegate;


   public SecureStorageWrapper(SecureStorage secureStorage) {
      Intrinsics.checkNotNullParameter(secureStorage, "secureStorage");
      this.delegate = secureStorage;
   }

   /**
    * Builds a fresh WrappedFolderRef on every call; nothing is cached between calls.
    */
   private final WrappedFolderRef wrapFolder(FolderRef folder) {
      return new WrappedFolderRef(folder);
   }

   /**
    * Returns the delegate's result unchanged, unlike deleteWrapped, which replaces it by Unit.
    */
   public Object deleteUnwrapped(String name, FolderRef folder, Continuation<? super Unit> continuation) {
      return this.delegate.deleteFile(name, folder, continuation);
   }

   @Override
   public Object writeFile(FileEntry entry, FolderRef folder, Continuation<? super Unit> continuation) {
      Object result = this.delegate.writeFile(entry, this.wrapFolder(folder), continuation);
      // The suspend marker must be passed up as is so the caller's coroutine is resumed later; any
      // completed value is replaced by Unit.INSTANCE, so callers never see what the delegate
      // returned.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public Object readFile(String name, FolderRef folder, Continuation<? super FileEntry> continuation) {
      // Returns the delegate's value directly, which is either the suspend marker or the FileEntry
      // result.
      return this.delegate.readFile(name, folder, continuation);
   }

   @Override
   public boolean exists(String name, FolderRef folder) {
      // The only non-suspending method; a null name or folder throws here before the delegate is
      // reached.
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(folder, "folder");
      return this.delegate.exists(name, folder);
   }

   @Override
   public Object deleteFile(String name, FolderRef folder, Continuation<? super Unit> continuation) {
      // Unlike writeFile, the delegate's result is returned without mapping it to Unit.
      return this.delegate.deleteFile(name, this.wrapFolder(folder), continuation);
   }

   @Override
   public Object readAllFiles(FolderRef folder, Continuation continuation) {
      return this.delegate.readAllFiles(this.wrapFolder(folder), continuation);
   }

   @Override
   public Object writeAll(List<FileEntry> entries, FolderRef folder, Continuation<? super Unit> continuation) {
      Object result = this.delegate.writeAll(entries, this.wrapFolder(folder), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public Object clearFolder(FolderRef folder, Continuation<? super Unit> continuation) {
      return this.delegate.clearFolder(folder, continuation);
   }

   // Passed on unchanged, like clear.
   @Override
   public Object deleteNamedFolders(FolderRef folder, String name, Continuation<? super Unit> continuation) {
      return this.delegate.deleteNamedFolders(folder, name, continuation);
   }

   public final Object deleteWrapped(String name, KeyAliasHolder keyAlias, Continuation continuation) {
      // keyAlias must implement FolderRef at runtime, or this cast throws ClassCastException
      // before any delegate call.
      Object result = this.deleteUnwrapped(name, this.wrapFolder((FolderRef)keyAlias), continuation);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
