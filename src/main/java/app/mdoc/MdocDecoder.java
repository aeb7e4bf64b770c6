/*
 * Decodes a mobile security object from its CBOR map through the single INSTANCE. decode hands the
 * root map to decodeVersioned, which reads version and, for V10, lets decodeDocument read the
 * digest algorithm, value digests, device key info, docType and validity info into a
 * MobileSecurityObjectV10. Each nested structure has a private helper that receives the MapReader
 * or ArrayReader of its own submap, so the helpers follow the nesting of the CBOR. Exceptions pass
 * through sneakyThrow and are never wrapped.
 */
package app.mdoc;

import kotlin.collections.CollectionsKt;

import app.cbor2.ArrayReader;
import app.cbor2.CborDecodes;
import app.cbor2.MapReader;

import cose.CoseKeyCbor;
import cose.CoseKeyCodec;
import cose.KeyLocation;

import app.crypto.Digest;
import app.crypto.DigestId;
import app.crypto.EcPublicKeyFactory;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;
import cz.gov.sellalia.library.common.internal.core.cbor.CborDecodingException;

import deviceauth.DeviceKey;

import java.security.interfaces.ECPublicKey;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class MdocDecoder {
    public static final MdocDecoder INSTANCE = new MdocDecoder();

    private MdocDecoder() {
    }

    private final MobileSecurityObject.MobileSecurityObjectV10 decodeDocument(MapReader $this$decodeDocument) {
        // Java evaluates constructor arguments left to right, so when several fields are bad, the
        // first one in the order digestAlgorithm, valueDigests, deviceKeyInfo, docType,
        // validityInfo is reported.
        return new MobileSecurityObject.MobileSecurityObjectV10(this.decodeDigestAlgorithm($this$decodeDocument), this.decodeValueDigests($this$decodeDocument), this.decodeDeviceKeyInfo($this$decodeDocument), DocumentType.of($this$decodeDocument.getText("docType")), this.decodeValidityInfo($this$decodeDocument));
    }

    private final MobileSecurityObject.MobileSecurityObjectV10.ValidityInfo decodeValidityInfo(MapReader $this$decodeValidityInfo) {
        return (MobileSecurityObject.MobileSecurityObjectV10.ValidityInfo)
                $this$decodeValidityInfo.readNamed("validityInfo", (it) -> decodeValidityInfoMap((MapReader) it));
    }

    private static final MobileSecurityObject.MobileSecurityObjectV10.ValidityInfo decodeValidityInfoMap(MapReader $this$decodeMap) {
        // signed, validFrom and validUntil are read with getInstant; expectedUpdate is the only
        // field read with getInstantOrNull.
        return new MobileSecurityObject.MobileSecurityObjectV10.ValidityInfo($this$decodeMap.getInstant("signed"), $this$decodeMap.getInstant("validFrom"),
                $this$decodeMap.getInstant("validUntil"), $this$decodeMap.getInstantOrNull("expectedUpdate"));
    }

    private final List decodeValueDigests(MapReader $this$decodeValueDigests) {
        // Each entry of valueDigests pairs a namespace key with its own map of digests, and
        // mapArray hands that entry's reader and key to decodeNamespaceEntry.
        return $this$decodeValueDigests.mapArray("valueDigests",
                (it, namespace) -> decodeNamespaceEntry((MapReader) it, (String) namespace));
    }

    private static final MobileSecurityObject.MobileSecurityObjectV10.NamespaceElementsDigests decodeNamespaceEntry(MapReader $this$decodeEachEntryFromMap, String namespace) {
        // validate returns the key unchanged; the same string then selects the digests map and
        // names the result.
        String namespaceValue = NamespaceValue.validate(namespace);
        List digests = INSTANCE.decodeNamespaceList($this$decodeEachEntryFromMap, namespaceValue);
        return new MobileSecurityObject.MobileSecurityObjectV10.NamespaceElementsDigests(NamespaceValue.of(namespace), digests);
    }

    private final List decodeNamespaceList(MapReader $this$decodeNamespaceList, String namespace) {
        return (List) $this$decodeNamespaceList.readNamed(namespace, (it) -> decodeNamespaceItems((MapReader) it));
    }

    /**
     * Each key is read as an unsigned int. It is both the digest id and the key whose byte
     * string is read.
     */
    private static final List decodeNamespaceItems(MapReader $this$decodeNamespaceItems) {
        return $this$decodeNamespaceItems.readMapList((it) -> decodeDataElement($this$decodeNamespaceItems, (Integer) it));
    }

    private static final MobileSecurityObject.MobileSecurityObjectV10.ElementDigest decodeDataElement(MapReader $this$decodeDataElement, int it) {
        // The integer key serves twice: for key 3, the digest id is DigestId.of(3) and the digest
        // wraps the bytes getRawAt(3) returns.
        return new MobileSecurityObject.MobileSecurityObjectV10.ElementDigest(DigestId.of(it), new Digest($this$decodeDataElement.getRawAt(it)));
    }

    private final MobileSecurityObject.MobileSecurityObjectV10.KeyAuthorizations decodeKeyAuthorizations(
            MapReader $this$decodeKeyAuthorizations) {
        // Reads keyAuthorizations from the deviceKeyInfo map that decodeDeviceKey passes in.
        return (MobileSecurityObject.MobileSecurityObjectV10.KeyAuthorizations)
                $this$decodeKeyAuthorizations.readValue("keyAuthorizations", (it) -> decodeKeyAuthorizationsMap((MapReader) it));
    }

    /**
     * Returns null when neither nameSpaces nor dataElements is present, so such a map decodes the
     * same as an absent keyAuthorizations. When only one is present, the other becomes CollectionsKt.emptyList().
     */
    private static final MobileSecurityObject.MobileSecurityObjectV10.KeyAuthorizations decodeKeyAuthorizationsMap(MapReader
                                                                                                                        it) {
        MdocDecoder decoder = INSTANCE;
        List namespaces = decoder.decodeNameSpaces(it);
        List dataElements = decoder.decodeDataElements(it);
        return namespaces == null && dataElements == null
                ? null
                : new MobileSecurityObject.MobileSecurityObjectV10.KeyAuthorizations(namespaces == null ?
                CollectionsKt.emptyList() : namespaces, dataElements == null ?
                CollectionsKt.emptyList() : dataElements);
    }

    private final List decodeNameSpaces(MapReader $this$decodeNameSpaces) {
        // Here nameSpaces is an array of namespace strings, each wrapped by NamespaceValueMapper;
        // decodeKeyAuthorizationsMap checks its result for null.
        return (List) $this$decodeNameSpaces.readChecked("nameSpaces", (it) -> decodeNamespaceValues((ArrayReader) it));
    }

    private static final List decodeNamespaceValues(ArrayReader $this$decodeOptionalArray) {
        return $this$decodeOptionalArray.readList(new NamespaceValueMapper($this$decodeOptionalArray));
    }

    private final List decodeDataElements(MapReader $this$decodeDataElements) {
        // dataElements maps each namespace to an array of data element ids;
        // decodeKeyAuthorizationsMap checks its result for null.
        return (List) $this$decodeDataElements.readValue("dataElements", (it) -> decodeDataElementsMap((MapReader) it));
    }

    private static final List decodeDataElementsMap(MapReader it) {
        return it.readAllEntries((namespace) -> decodeAuthorizedDataElements(it, (String) namespace));
    }

    private static final MobileSecurityObject.MobileSecurityObjectV10.AuthorizedDataElements decodeAuthorizedDataElements(MapReader reader, String namespace) {
        // The namespace key selects the array to read, and DataElementIdMapper turns each array
        // element into a DataElementId.
        List dataElementIds = (List) reader.decodeArray(namespace, (it) -> decodeDataElementIds((ArrayReader) it));
        return new MobileSecurityObject.MobileSecurityObjectV10.AuthorizedDataElements(NamespaceValue.of(namespace), dataElementIds);
    }

    private static final List decodeDataElementIds(ArrayReader $this$decodeArray) {
        return $this$decodeArray.readList(new DataElementIdMapper($this$decodeArray));
    }

    private final MobileSecurityObject.MobileSecurityObjectV10.DeviceKeyInfo decodeDeviceKeyInfo(
            MapReader $this$decodeDeviceKeyInfo) {
        return (MobileSecurityObject.MobileSecurityObjectV10.DeviceKeyInfo)
                $this$decodeDeviceKeyInfo.readNamed("deviceKeyInfo", (it) -> decodeDeviceKey((MapReader) it));
    }

    private final MobileSecurityObject.DigestAlgorithm decodeDigestAlgorithm(MapReader $this$decodeDigestAlgorithm) {
        try {
            String rawName = $this$decodeDigestAlgorithm.getText("digestAlgorithm");
            // A null from fromAlgorithmId becomes a CborDecodingException naming the raw text,
            // such as "Unknown digest algorithm: X"; the catch rethrows it as is.
            MobileSecurityObject.DigestAlgorithm algorithm = MobileSecurityObject.DigestAlgorithm.Companion.fromAlgorithmId(rawName);
            if (algorithm == null) {
                throw new CborDecodingException("Unknown digest algorithm: " + rawName, null);
            }
            return algorithm;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final MobileSecurityObject.MobileSecurityObjectV10
    decodeVersioned(MapReader $this$decodeVersioned) {
        String versionString = $this$decodeVersioned.getText("version");
        MobileSecurityObject.MobileSecurityObjectVersion version
                = MobileSecurityObject.MobileSecurityObjectVersion.Companion.fromVersionString(versionString);
        // Only V10 is decoded; any other value of the version enum reaches
        // NoWhenBranchMatchedException.
        switch (version) {
            case V10: {
                return INSTANCE.decodeDocument($this$decodeVersioned);
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    private static final MobileSecurityObject.MobileSecurityObjectV10.DeviceKeyInfo decodeDeviceKey(
            MapReader $this$decodeDeviceKey) {
        // The COSE key under deviceKey is decoded to a KeyLocation, and
        // EcPublicKeyFactory.fromCurve turns its key into an ECPublicKey; key authorizations are
        // read from the same map.
        KeyLocation deviceKey = CoseKeyCodec.INSTANCE
                .decodeCoseKey(new CoseKeyCbor($this$decodeDeviceKey.getMap("deviceKey")));
        ECPublicKey localPublicKey = EcPublicKeyFactory.INSTANCE.fromCurve(deviceKey.getKey());
        return new MobileSecurityObject.MobileSecurityObjectV10.DeviceKeyInfo(new DeviceKey(localPublicKey), INSTANCE.decodeKeyAuthorizations($this$decodeDeviceKey));
    }

    public final MobileSecurityObject decode(CborCollection.CborMap mobileSecurityObject) {
        // The declared result is the MobileSecurityObject base type, but decodeVersioned only ever
        // produces the V10 form.
        return (MobileSecurityObject) CborDecodes.decodeMapRoot(mobileSecurityObject, (it) -> decodeVersioned((MapReader) it));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Returning RuntimeException lets callers write throw sneakyThrow(...); the erased cast
        // lets the original throwable propagate as is.
        throw (T) thrown;
    }

}
