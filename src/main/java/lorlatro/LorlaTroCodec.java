/*
 * Converts device-engagement data between LorlaTro.EngagementV10 objects and CBOR maps. Encoding
 * writes key 0 for the version, key 1 for a security array and, when present, key 2 for retrieval
 * methods; each method is a nested array of type code, version and an options map. Decoding reads
 * the version as text, dispatches on it, then reads security before retrieval methods, and keeps
 * only BLE entries. Nested lambdas call back into the shared singleton, and parseLorlaTro wraps
 * every decoding failure.
 */
package lorlatro;

import app.cbor2.ArrayReader;
import app.cbor2.ArrayWriter;
import app.cbor2.CborDecodes;
import app.cbor2.CborHelpers;
import app.cbor2.MapReader;
import app.cbor2.MapWriter;

import cose.CoseKeyCbor;
import cose.CoseKeyCodec;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;
import cz.gov.sellalia.library.common.internal.core.cbor.CborDecodingException;
import cz.gov.sellalia.library.common.internal.core.cbor.CborEncodingException;
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException;

import deviceauth.PublicDataSource;

import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import uuids.UuidCodec;

public final class LorlaTroCodec {
   public static final LorlaTroCodec instance = new LorlaTroCodec();

   private LorlaTroCodec() {
   }

   /**
    * Decodes one options map. Key 0 with key 10 gives the peripheral-server UUID, and key 1 with
    * key 11 gives the central-client UUID. The callback runs only when at least one mode is
    * present, so a map with both flags false contributes nothing. For example, {0:true, 1:false,
    * 10:uuid} yields a V1Mode with only a peripheral server.
    */
   private static final Unit decodeRetrievalMethods$lambda$7(Function1 callback, MapReader map) {
      Intrinsics.checkNotNullParameter(map, "$this$decodeMap");
      LorlaTroCodec codec = instance;
      PeripheralServer peripheralServer = codec.decodeBleOptions(map);
      CentralClient centralClient = codec.decodeAltOptions(map);
      if (peripheralServer != null || centralClient != null) {
         callback.invoke(new ConnectionMode.V1Mode(peripheralServer, centralClient));
      }

      return Unit.INSTANCE;
   }

   /**
    * Reads key 11 as a UUID only when the boolean at key 1 is true; otherwise it returns null and
    * leaves key 11 unread.
    */
   private final CentralClient decodeAltOptions(MapReader map) {
      CentralClient centralClient;
      if (map.getBoolAt(1)) {
         centralClient = new CentralClient(UuidCodec.decodeUuid(map.getBytesAt(11)));
      } else {
         centralClient = null;
      }

      return centralClient;
   }

   /**
    * Works like decodeAltOptions but with flag key 0 and UUID key 10. The second PeripheralServer
    * argument is always null here.
    */
   private final PeripheralServer decodeBleOptions(MapReader map) {
      PeripheralServer peripheralServer;
      if (map.getBoolAt(0)) {
         peripheralServer = new PeripheralServer(UuidCodec.decodeUuid(map.getBytesAt(10)), null);
      } else {
         peripheralServer = null;
      }

      return peripheralServer;
   }

   /**
    * Nothing is caught here, so encoding exceptions reach the caller, such as an empty method list
    * or a BLE entry with no mode.
    */
   public final LorlaTroCbor encodeLorlaTro(LorlaTro.EngagementV10 lorlaTro) {
      Intrinsics.checkNotNullParameter(lorlaTro, "lorlaTro");
      CborCollection.CborMap encoded = CborHelpers.buildMap(map -> encodeLorlaTro$lambda$0(lorlaTro, (MapWriter)map));
      return new LorlaTroCbor(encoded);
   }

   /**
    * Keys 0 and 1 are always written. Key 2 is added only when retrieval methods are non-null, so
    * an engagement without them encodes as a two-entry map.
    */
   private static final Unit encodeLorlaTro$lambda$0(LorlaTro.EngagementV10 engagement, MapWriter map) {
      Intrinsics.checkNotNullParameter(map, "$this$encodeCborMap");
      map.putIntKeyValue(0, engagement.getVersion().getVersion());
      map.putIntKeyArray(1, array -> encodeLorlaTro$lambda$0$lambda$1(engagement, (ArrayWriter)array));
      LorlaTro.EngagementV10.DeviceRetrievalMethods retrievalMethods = engagement.getDeviceRetrievalMethods();
      if (retrievalMethods != null) {
         instance.encodeRetrievalMethods(map, retrievalMethods);
      }

      return Unit.INSTANCE;
   }

   /**
    * The order matters because decoding reads by index: position 0 holds the cipher-suite id and
    * position 1 the device key's CBOR, written as tagged CBOR.
    */
   private static final Unit encodeLorlaTro$lambda$0$lambda$1(LorlaTro.EngagementV10 engagement, ArrayWriter array) {
      Intrinsics.checkNotNullParameter(array, "$this$putArray");
      array.add(engagement.getSecurity().getCipherSuiteId().getValue());
      array.taggedCbor(engagement.getSecurity().getEDeviceKey().getData().getValue());
      return Unit.INSTANCE;
   }

   /**
    * Validation runs before key 2 is written, so an empty method list throws instead of producing
    * an empty array.
    */
   private final void encodeRetrievalMethods(MapWriter map, LorlaTro.EngagementV10.DeviceRetrievalMethods retrievalMethods) {
      List methods = retrievalMethods.getMethods();
      this.validateRetrievalMethods(methods);
      map.putIntKeyArray(2, array -> encodeRetrievalMethods$lambda$2(methods, (ArrayWriter)array));
   }

   /**
    * Encodes the methods in list order, each as its own nested array. The first method that fails
    * aborts the whole map.
    */
   private static final Unit encodeRetrievalMethods$lambda$2(List methods, ArrayWriter array) {
      Intrinsics.checkNotNullParameter(array, "$this$putArray");
      Iterator iterator = methods.iterator();

      while(iterator.hasNext()) {
         Transport method = (Transport)iterator.next();
         LorlaTroCodec codec = instance;
         Intrinsics.checkNotNull(method);
         codec.encodeRetrievalMethod(array, method);
      }

      return Unit.INSTANCE;
   }

   /**
    * Only emptiness is checked. An absent DeviceRetrievalMethods is handled earlier by skipping
    * key 2, but a present one with no methods is an encoding error.
    */
   private final void validateRetrievalMethods(List<? extends Transport> methods) {
      String message = "If device retrieval methods are provided, there has to be at least one method present";
      if (methods.isEmpty()) {
         throw sneakyThrow(new CborEncodingException(message, null));
      }
   }

   /**
    * The decoded result is discarded. The call only runs the COSE key decoder, so anything the
    * decoder throws ends up as InvalidQrEngagementContent through parseLorlaTro.
    */
   private final void verifyReaderCert(CoseKeyCbor key) {
      CoseKeyCodec.INSTANCE.decodeCoseKey(key);
   }

   /**
    * Only V1Mode is handled; any other ConnectionMode subtype throws NoWhenBranchMatchedException.
    */
   private final void encodeRetrievalOption(ArrayWriter array, ConnectionMode mode) {
      if (mode instanceof ConnectionMode.V1Mode) {
         array.map(map -> encodeRetrievalOption$lambda$3(mode, (MapWriter)map));
      } else {
         throw new NoWhenBranchMatchedException();
      }
   }

   /**
    * A V1Mode with neither mode is rejected, since it would encode two false flags and no UUID.
    * The flags at keys 0 and 1 are always written, followed by the optional UUIDs at 10 and 11. A
    * central-only mode writes {0:false, 1:true, 11:uuid}, which decodeAltOptions reads back.
    */
   private static final Unit encodeRetrievalOption$lambda$3(ConnectionMode mode, MapWriter map) {
      Intrinsics.checkNotNullParameter(map, "$this$addMap");
      if (((ConnectionMode.V1Mode)mode).getPeripheralServerMode() == null && ((ConnectionMode.V1Mode)mode).getCentralClientMode() == null) {
         throw sneakyThrow(new CborEncodingException("If BLE method is provided, there has to be at least one mode present", null));
      } else {
         map.putIntKeyBool(0, ((ConnectionMode.V1Mode)mode).getPeripheralServerMode() != null);
         map.putIntKeyBool(1, ((ConnectionMode.V1Mode)mode).getCentralClientMode() != null);
         PeripheralServer peripheralServer = ((ConnectionMode.V1Mode)mode).getPeripheralServerMode();
         if (peripheralServer != null) {
            map.putIntKeyRaw(10, UuidCodec.encodeUuid(peripheralServer.getUuid()));
         }

         CentralClient centralClient = ((ConnectionMode.V1Mode)mode).getCentralClientMode();
         if (centralClient != null) {
            map.putIntKeyRaw(11, UuidCodec.encodeUuid(centralClient.getUuid()));
         }

         return Unit.INSTANCE;
      }
   }

   private final void encodeRetrievalMethod(ArrayWriter array, Transport method) {
      array.array(nested -> encodeRetrievalMethod$lambda$4$lambda$5(method, (ArrayWriter)nested));
   }

   /**
    * The layout is [type code, version, options map], which matches decoding: intAt(1) for the
    * version and item 2 for the map. Transports that are not ConnectionMode throw.
    */
   private static final Unit encodeRetrievalMethod$lambda$4$lambda$5(Transport method, ArrayWriter array) {
      Intrinsics.checkNotNullParameter(array, "$this$addArray");
      array.add(method.getType().getCode());
      array.add(method.getVersion());
      if (method instanceof ConnectionMode) {
         instance.encodeRetrievalOption(array, (ConnectionMode)method);
         return Unit.INSTANCE;
      } else {
         throw new NoWhenBranchMatchedException();
      }
   }

   /**
    * The version key holds text, and V10 is the only branch handled. Any other enum value throws,
    * and so does a null from fromValue, because a Java switch on null throws. parseLorlaTro wraps
    * either case.
    */
   private static final LorlaTro.EngagementV10 decodeEngagementMap(MapReader map) {
      Intrinsics.checkNotNullParameter(map, "$this$decodeCborMap");
      String versionText = map.getTextAt(0);
      LorlaTro.EngagementVersion version = LorlaTro.EngagementVersion.Companion.fromValue(versionText);
      switch(version) {
         case V10:
            return instance.decodeEngagementStruct(map);
         default:
            throw new NoWhenBranchMatchedException();
      }
   }

   /**
    * Reads the mode version at index 1. An unknown version, for which fromValue returns null,
    * skips the entry silently; V1 goes on to decodeAltSection.
    */
   private final void decodeRetrievalOptions(ArrayReader reader, Function1 callback) {
      int versionValue = reader.intAt(1);
      ConnectionMode.ModeVersion version = ConnectionMode.ModeVersion.Companion.fromValue(versionValue);
      if (version != null) {
         switch(LorlaTroCodec.WhenMappings.$EnumSwitchMapping$2[version.ordinal()]) {
            case 1:
               this.decodeAltSection(reader, callback);
               break;
            default:
               throw new NoWhenBranchMatchedException();
         }
      }
   }

   /**
    * Java evaluates the constructor arguments left to right, so security is decoded before
    * retrieval methods. Server retrieval methods are always left null.
    */
   private final LorlaTro.EngagementV10 decodeEngagementStruct(MapReader map) {
      return new LorlaTro.EngagementV10(this.decodeEngagementSecurity(map), this.decodeRetrievalSection(map), (LorlaTro.EngagementV10.ServerRetrievalMethods)null);
   }

   private final LorlaTro.EngagementV10.DeviceRetrievalMethods decodeRetrievalSection(MapReader map) {
      return (LorlaTro.EngagementV10.DeviceRetrievalMethods)map.readEntry(2, array -> decodeRetrievalArray$lambda$12((ArrayReader)array));
   }

   /**
    * Each array entry can update one of three slots, but only the BLE slot reaches
    * DeviceRetrievalMethods; NFC and Wi-Fi entries are recognised and dropped. An empty method
    * list from the built object is a decoding error.
    */
   private static final LorlaTro.EngagementV10.DeviceRetrievalMethods decodeRetrievalArray$lambda$12(ArrayReader reader) {
      Intrinsics.checkNotNullParameter(reader, "$this$decodeOptionalArray");
      Ref.ObjectRef nfcMode = new Ref.ObjectRef();
      Ref.ObjectRef bleMode = new Ref.ObjectRef();
      Ref.ObjectRef wifiMode = new Ref.ObjectRef();
      reader.forEachItem(item -> decodeRetrievalArray$lambda$12$lambda$11(nfcMode, wifiMode, bleMode, (ArrayReader)item));
      ConnectionMode ble = (ConnectionMode)bleMode.element;
      LorlaTro.EngagementV10.DeviceRetrievalMethods retrievalMethods = new LorlaTro.EngagementV10.DeviceRetrievalMethods(null, ble, null);
      if (retrievalMethods.getMethods().isEmpty()) {
         throw sneakyThrow(new CborDecodingException("No supported device retrieval methods found", null));
      } else {
         return retrievalMethods;
      }
   }

   /**
    * Dispatches on the type code at index 0 through $EnumSwitchMapping$1, where NFC maps to branch
    * 1, BLE to 2 and Wi-Fi to 3. Codes that fromCode returns as null are skipped, so an
    * unsupported transport does not abort decoding.
    */
   private static final Unit decodeRetrievalArray$lambda$12$lambda$11(Ref.ObjectRef nfcMode, Ref.ObjectRef wifiMode, Ref.ObjectRef bleMode, ArrayReader reader) {
      Intrinsics.checkNotNullParameter(reader, "$this$decodeEachAsArray");
      int typeCode = reader.intAt(0);
      Transport.TransportType type = Transport.TransportType.Companion.fromCode(typeCode);
      if (type != null) {
         switch(LorlaTroCodec.WhenMappings.$EnumSwitchMapping$1[type.ordinal()]) {
            case 1:
               nfcMode.element = null;
               break;
            case 2:
               instance.decodeRetrievalOptions(reader, mode -> decodeRetrievalArray$lambda$12$lambda$11$lambda$10(bleMode, (ConnectionMode)mode));
               break;
            case 3:
               wifiMode.element = null;
               break;
            default:
               throw new NoWhenBranchMatchedException();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Stores the decoded mode. When several BLE entries decode, the last one overwrites the earlier
    * ones.
    */
   private static final Unit decodeRetrievalArray$lambda$12$lambda$11$lambda$10(Ref.ObjectRef modeRef, ConnectionMode it) {
      Intrinsics.checkNotNullParameter(it, "it");
      modeRef.element = it;
      return Unit.INSTANCE;
   }

   private final LorlaTro.EngagementV10.Security decodeEngagementSecurity(MapReader map) {
      return (LorlaTro.EngagementV10.Security)map.readIndexed(1, array -> decodeEngagementSecurity$lambda$13((ArrayReader)array));
   }

   /**
    * Reads the cipher suite at index 0 and the device key map at index 1. The key is passed to
    * verifyReaderCert before Security is built.
    */
   private static final LorlaTro.EngagementV10.Security decodeEngagementSecurity$lambda$13(ArrayReader reader) {
      Intrinsics.checkNotNullParameter(reader, "$this$decodeArray");
      CipherSuite cipherSuite = CipherSuite.Companion.fromValue(reader.intAt(0));
      CoseKeyCbor key = new CoseKeyCbor(reader.mapAt(1));
      instance.verifyReaderCert(key);
      return new LorlaTro.EngagementV10.Security(cipherSuite, new PublicDataSource.PublicDataSourceImpl(key));
   }

   /**
    * Index 2 of a method array is the options map, which decodeRetrievalMethods$lambda$7 decodes
    * before handing any mode to the callback.
    */
   private final void decodeAltSection(ArrayReader reader, Function1 callback) {
      reader.itemAt(2, map -> decodeRetrievalMethods$lambda$7(callback, (MapReader)map));
   }

   /**
    * Decoding starts from the stored CborMap, not the raw bytes. Every Throwable raised while
    * decoding is rethrown as InvalidQrEngagementContent with the original as its cause: an
    * unsupported version, a key the decoder rejects or no usable methods.
    */
   public final LorlaTro parseLorlaTro(LorlaTroCbor lorlaTro) {
      Intrinsics.checkNotNullParameter(lorlaTro, "lorlaTro");

      try {
         return (LorlaTro)CborDecodes.decodeMapRoot(lorlaTro.getCborValue(), map -> decodeEngagementMap((MapReader)map));
      } catch (Throwable e) {
         throw sneakyThrow(new GeneralException.InvalidQrEngagementContent(e));
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The RuntimeException return type lets callers write throw sneakyThrow(...) so flow
      // analysis sees a throw. This line always throws, so the method never returns.
      throw (T)thrown;
   }

   // Maps enum ordinals to the branch numbers used by the switches above.
   public abstract static class WhenMappings {
      public static final int[] $EnumSwitchMapping$0;
      public static final int[] $EnumSwitchMapping$1;
      public static final int[] $EnumSwitchMapping$2;

      static {
         // Each try guards against an enum constant missing at run time. A missing constant leaves
         // that ordinal at 0, which falls to the default branch, instead of failing class
         // initialisation.
         int[] engagementVersions = new int[LorlaTro.EngagementVersion.values().length];
         try {
            engagementVersions[LorlaTro.EngagementVersion.V10.ordinal()] = 1;
         } catch (NoSuchFieldError ignored) {}
         $EnumSwitchMapping$0 = engagementVersions;
         int[] transportTypes = new int[Transport.TransportType.values().length];
         try {
            transportTypes[Transport.TransportType.NFC.ordinal()] = 1;
         } catch (NoSuchFieldError ignored) {}
         try {
            transportTypes[Transport.TransportType.BLE.ordinal()] = 2;
         } catch (NoSuchFieldError ignored) {}
         try {
            transportTypes[Transport.TransportType.WIFI.ordinal()] = 3;
         } catch (NoSuchFieldError ignored) {}
         $EnumSwitchMapping$1 = transportTypes;
         int[] modeVersions = new int[ConnectionMode.ModeVersion.values().length];
         try {
            modeVersions[ConnectionMode.ModeVersion.V1.ordinal()] = 1;
         } catch (NoSuchFieldError ignored) {}
         $EnumSwitchMapping$2 = modeVersions;
      }
   }
}
