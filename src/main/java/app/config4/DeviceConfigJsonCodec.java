/*
 * Converts AppConfig to and from JSON text through the intermediate AppConfigJson type, using the
 * shared Json instance from JsonConfig. Both directions copy the same seven values and translate
 * the environment enum to and from its id. Each direction turns a serialization failure into the
 * matching GeneralException.
 */
package app.config4;

import app.config2.AppConfig;

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException;


import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.Json;

import app.util.JsonConfig;

import app.json2.JsonValue;

public final class DeviceConfigJsonCodec {
   public static final DeviceConfigJsonCodec instance = new DeviceConfigJsonCodec();

   private DeviceConfigJsonCodec() {
   }

   /**
    * Only the parse sits inside the try. An exception from the later conversion to AppConfig,
    * including the environment lookup through fromId, therefore escapes as is rather than as
    * JsonDecoding.
    */
   public final AppConfig decodeConfig(String config) throws GeneralException.JsonDecoding {
      Intrinsics.checkNotNullParameter(config, "config");
      // Loads the defaults object before the JSON codec is used.
      Json defaults = Json.Default;

      Object decoded;
      try {
         Json json = JsonConfig.getJson();
         json.getSerializersModule();
         decoded = json.decodeFromString(AppConfigJson.Companion.serializer(), config);
      } catch (Throwable e) {
         throw new GeneralException.JsonDecoding(e);
      }

      AppConfigJson configJson = (AppConfigJson)decoded;
      return new AppConfig(configJson.getDocumentsUrl(), configJson.getWalletAuthorizationUrl(), configJson.getRegistrationTouchPointUrl(), configJson.getTrustedListUrl(), configJson.getWebReaderUrl(), configJson.getSentryDsn(), AppConfig.Environment.COMPANION.fromId(configJson.getEnvironment()));
   }

   /**
    * AppConfigJson is built before the try. Only string encoding and the JsonValue.checkValue step
    * have their Throwables converted to JsonEncoding.
    */
   public final String encodeConfig(AppConfig config) throws GeneralException.JsonEncoding {
      Intrinsics.checkNotNullParameter(config, "config");
      AppConfigJson configJson = new AppConfigJson(config.getDocumentsUrl(), config.getWalletAuthorizationUrl(), config.getRegistrationTouchPointUrl(), config.getTrustedListUrl(), config.getWebReaderUrl(), config.getSentryDsn(), config.getEnvironment().getId());
      // Loads the defaults object before the JSON codec is used.
      Json defaults = Json.Default;

      try {
         Json json = JsonConfig.getJson();
         json.getSerializersModule();
         return JsonValue.checkValue(json.encodeToString(AppConfigJson.Companion.serializer(), configJson));
      } catch (Throwable e) {
         throw new GeneralException.JsonEncoding(e);
      }
   }
}
