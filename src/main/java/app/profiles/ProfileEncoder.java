/*
 * Serializes a list of VerifierProfile objects to a JSON array string through a singleton.
 * encodeProfiles first maps each profile to a flat ProfileRecord holding its id value, sub value,
 * name and type id. It then encodes the record list with the shared Json configuration and a
 * ListSerializer. Any throwable during encoding is rethrown as GeneralException.JsonEncoding.
 */
package app.profiles;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;
import profile.model.VerifierProfile;
import app.util.JsonConfig;
import app.json2.JsonValue;

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ProfileEncoder {
   public static final ProfileEncoder INSTANCE = new ProfileEncoder();

   private ProfileEncoder() {
   }

   private final ProfileRecord toRecord(VerifierProfile profile) {
      return new ProfileRecord(profile.getId().getValue(), profile.getSub().getValue(), profile.getName(), profile.getType().getId());
   }

   public final String encodeProfiles(List profiles) throws GeneralException.JsonEncoding {
      Intrinsics.checkNotNullParameter(profiles, "profiles");
      List items = profiles;
      // For a List, collectionSizeOrDefault returns its size, so the buffer is presized exactly.
      Collection records = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         // A non-VerifierProfile item throws ClassCastException here, before the try, so it is not
         // wrapped in JsonEncoding.
         records.add(INSTANCE.toRecord((VerifierProfile)item));
      }

      try {
         Json json = JsonConfig.getJson();
         json.getSerializersModule();
         // An empty input list is encoded by kotlinx.serialization as "[]" before it reaches
         // checkValue.
         return JsonValue.checkValue(json.encodeToString(BuiltinSerializersKt.ListSerializer(ProfileRecord.Companion.serializer()), (List<ProfileRecord>) records));
      } catch (Throwable t) {
         throw new GeneralException.JsonEncoding(t);
      }
   }
}
