/*
 * Converts between an IssuerSigned model and its CBOR map in both directions through the single
 * INSTANCE. decode hands the root map to decodeIssuerSigned, which reads the optional nameSpaces
 * map, each namespace's array of item maps, and then the issuerAuth COSE_Sign1 structure. encode
 * writes the same fields back into one map built by CborHelpers.buildMap, nameSpaces first and
 * issuerAuth second. Exceptions raised inside helpers and lambdas pass through sneakyThrow and are
 * never wrapped.
 */
package app.mdoc;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import app.cbor2.ArrayReader;
import app.cbor2.ArrayWriter;
import app.cbor2.CborDecodes;
import app.cbor2.CborHelpers;
import app.cbor2.MapReader;
import app.cbor2.MapWriter;

import cose.CoseSign1;
import cose.CoseSign1Codec;
import cose.CoseSign1Helper;
import cose.ProtectedHeadersCodec;
import cose.X5ChainCodec;

import signature.FormattedSignature;
import signature.SignatureAlgorithm;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;
import cz.gov.sellalia.library.common.internal.core.cbor.CborDecodingException;
import cz.gov.sellalia.library.common.internal.core.cbor.CborEncodingException;

import java.util.ArrayList;
import java.util.List;

public final class IssuerSignedCodec {
    public static final IssuerSignedCodec INSTANCE = new IssuerSignedCodec();

    private IssuerSignedCodec() {
    }


    /**
     * Reads issuerAuth as an array, checks it with CoseSign1Helper.requireValid and decodes it as
     * COSE_Sign1; the payload must be present because its bytes hold the tagged mobile security
     * object.
     */
    private final IssuerAuth decodeIssuerAuth(MapReader $this$decodeIssuerAuth) {
        try {
            CoseSign1 m = CoseSign1Codec.INSTANCE.decode(CoseSign1Helper.requireValid($this$decodeIssuerAuth.getArray("issuerAuth")));
            if (m.getPayload() == null) {
                throw new CborDecodingException("MSO can't be null", null);
            }
            CoseSign1.CommonUnprotectedHeaders x5Chain = X5ChainCodec.INSTANCE.decodeX5ChainHeader(m.getUnprotectedHeaders());
            SignatureAlgorithm algorithm = ProtectedHeadersCodec.INSTANCE.decodeProtectedHeaders(m.getProtectedHeaders(), false).getAlgorithm().getSigningAlgorithm();
            // The signing algorithm taken from the protected headers is paired with the raw
            // signature bytes, so the resulting signature carries both.
            FormattedSignature.StandardFormatSignature signature = new FormattedSignature.StandardFormatSignature(m.getSignature().getBytes(), algorithm);
            return new IssuerAuth(m.getProtectedHeaders(), x5Chain, MobileSecurityObjectCbor.fromTaggedBytes(m.getPayload().getBytes()), signature);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The namespace string is both the key whose array is read and the name stored on the result,
     * and each item map is kept as IssuerSignedItemBytes without further parsing. An empty array
     * decodes to a namespace with no items, which encodeIssuerSignedItems refuses to write.
     */
    private final IssuerSigned.Namespace decodeIssuerSignedItems(MapReader $this$decodeIssuerSignedItems, String namespace) {
        Iterable items = (List) $this$decodeIssuerSignedItems.decodeArray(namespace, (it) -> decodeItemArray((ArrayReader) it));
        // collectionSizeOrDefault sizes the list to the item count when items is a Collection, and
        // to 10 otherwise.
        ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (CborCollection.CborMap it : (Iterable<CborCollection.CborMap>) items) {
            destination.add(new IssuerSignedItemBytes(it));
        }

        return new IssuerSigned.Namespace(NamespaceValue.of(namespace), destination);
    }

    private static final List decodeItemArray(ArrayReader $this$decodeArray) {
        // Each index goes to decodeItemAt, which reads that element with mapAt, so the result
        // holds one map per array position, in order.
        return $this$decodeArray.readList((index) -> decodeItemAt($this$decodeArray, (Integer) index));
    }

    private static final CborCollection.CborMap decodeItemAt(ArrayReader reader, int index) {
        return reader.mapAt(index);
    }

    /**
     * When nameSpaces is absent, CollectionsKt.emptyList() is returned. The encoder omits the key for an empty
     * list, so a decoded empty list encodes back to an absent key.
     */
    private final List decodeNameSpaces(MapReader $this$decodeNameSpaces) {
        List namespaces = (List) $this$decodeNameSpaces.readValue("nameSpaces",
                (it) -> decodeOptionalNamespaces((MapReader) it));
        return namespaces == null ? CollectionsKt.emptyList() : namespaces;
    }

    private static final List decodeOptionalNamespaces(MapReader $this$decodeOptionalMap) {
        // Each key of the nameSpaces map yields one Namespace, decoded from the array stored under
        // that key.
        return $this$decodeOptionalMap.readAllEntries((it) -> decodeNamespace($this$decodeOptionalMap, (String) it));
    }

    private static final IssuerSigned.Namespace decodeNamespace(MapReader reader, String it) {
        return INSTANCE.decodeIssuerSignedItems(reader, NamespaceValue.validate(it));
    }

    private final IssuerSigned decodeIssuerSigned(MapReader $this$decodeIssuerSigned) {
        // Namespaces are decoded before issuerAuth, so a malformed nameSpaces entry is reported
        // even when issuerAuth is also bad.
        List namespaces = this.decodeNameSpaces($this$decodeIssuerSigned);
        return new IssuerSigned(namespaces, this.decodeIssuerAuth($this$decodeIssuerSigned));
    }

    private final void encodeIssuerAuth(MapWriter writer, IssuerAuth issuerAuth) {
        // Rebuilds the COSE_Sign1 from the stored protected headers, the x5chain re-encoded into
        // unprotected headers, the mobile security object turned back into tagged payload bytes,
        // and the stored signature.
        CoseSign1 cose = new CoseSign1(issuerAuth.getProtectedHeaders(),
                X5ChainCodec.INSTANCE.encodeX5ChainHeader(issuerAuth.getUnprotectedHeaders()),
                new CoseSign1.Payload(MobileSecurityObjectCbor.toTaggedBytes(issuerAuth.getMobileSecurityObject())),
                new CoseSign1.Signature(issuerAuth.getSignature()));

        writer.putCborValue("issuerAuth", CoseSign1Codec.INSTANCE.encode(cose));
    }

    private final void encodeIssuerSignedItems(MapWriter writer, IssuerSigned.Namespace namespace) {
        try {
            // A namespace with no items throws CborEncodingException naming it, for example "Empty
            // issuer signed items for ns"; otherwise each item map is written as tagged CBOR in
            // list order.
            if (namespace.getItems().isEmpty()) {

                throw new CborEncodingException("Empty issuer signed items for " + namespace.getValue().getValue(), null);
            }
            writer.putArray(namespace.getValue().getValue(),
                    (it) -> {
                        for (IssuerSignedItemBytes item : (List<IssuerSignedItemBytes>) namespace.getItems()) {
                            ((ArrayWriter) it).taggedCbor(item.getValue());
                        }

                        return Unit.INSTANCE;
                    });
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    private final void encodeNameSpaces(MapWriter writer, List nameSpaces) {
        // An empty list writes no nameSpaces key at all; otherwise every namespace goes into one
        // nested map under its own name.
        if (!nameSpaces.isEmpty()) {
            writer.putMap("nameSpaces",
                    (it2) -> {
                        for (IssuerSigned.Namespace namespace : (List<IssuerSigned.Namespace>) (nameSpaces)) {
                            encodeIssuerSignedItems((MapWriter) it2, namespace);
                        }

                        return Unit.INSTANCE;
                    });
        }
    }

    private static final Unit encodeIssuerSignedMap(IssuerSigned $issuerSigned,
                                                    MapWriter it) {
        INSTANCE.encodeNameSpaces(it, $issuerSigned.getNamespaces());
        INSTANCE.encodeIssuerAuth(it, $issuerSigned.getIssuerAuth());
        return Unit.INSTANCE;
    }

    public final IssuerSigned decode(CborCollection.CborMap issuerSigned) {
        return (IssuerSigned) CborDecodes.decodeMapRoot(issuerSigned, (it) -> decodeIssuerSigned((MapReader) it));
    }

    public final CborCollection.CborMap encode(IssuerSigned issuerSigned) {
        // The map from CborHelpers.buildMap goes through CborValues.validate, which returns it
        // unchanged.
        return CborValues.validate(CborHelpers.buildMap(it
                -> encodeIssuerSignedMap(issuerSigned, (MapWriter) it)));

    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(...) so the
        // compiler sees the branch end. The cast to T is erased, so no ClassCastException occurs
        // and checked exceptions escape undeclared.
        throw (T) thrown;
    }


}
