/*
 * Turns an image list into a JSON array of each token's digest value, kept in iteration order,
 * through one shared stateless instance.
 */
package app.imagehash;

import kotlin.jvm.internal.Intrinsics;

import remoteflow.ChallengeToken;

import app.securityimage.ImageList;

import java.util.Iterator;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonElementBuildersKt;

public final class ImageDigests {
   public static final ImageDigests INSTANCE = new ImageDigests();

   private ImageDigests() {
   }

   public final JsonArray digestOf(ImageList images) {
      Intrinsics.checkNotNullParameter(images, "images");
      JsonArrayBuilder digest = new JsonArrayBuilder();
      Iterator iterator = images.iterator();

      while (iterator.hasNext()) {
         // Each element is cast to ChallengeToken; an empty list gives an empty array.
         JsonElementBuildersKt.add(digest, ((ChallengeToken)iterator.next()).getDigestValue());
      }

      return digest.build();
   }
}
