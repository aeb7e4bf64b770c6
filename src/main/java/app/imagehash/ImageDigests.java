package app.imagehash;

import kotlin.jvm.internal.Intrinsics;

import remoteflow.ImageEntry;

import imagemodel.ImageList;

import java.util.Iterator;

import rc.d_2;
import rc.e_2;
import rc.l_2;

/**
 * Holds no state; the single INSTANCE is shared.
 */
public final class ImageDigests {
   public static final ImageDigests INSTANCE = new ImageDigests();

   private ImageDigests() {
   }

   public final d_2 digestOf(ImageList images) {
      Intrinsics.checkNotNullParameter(images, "images");
      e_2 digest = new e_2();
      Iterator iterator = images.iterator();

      while (iterator.hasNext()) {
         // Entries are fed in list order, so reordering the list can change the result; an empty
         // list skips the loop.
         l_2.a(digest, ((ImageEntry)iterator.next()).getDigestValue());
      }

      return digest.b();
   }
}
