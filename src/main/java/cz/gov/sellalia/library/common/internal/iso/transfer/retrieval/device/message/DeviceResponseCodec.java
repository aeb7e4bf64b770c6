/*
 * Converts a versioned device response between its object model and a CBOR map, in both
 * directions. Encoding starts at encode, which writes the version, then the documents and
 * documentErrors arrays for an OK status, then the status integer. Each document becomes a map of
 * docType, issuerSigned, deviceSigned and optional errors. Decoding starts at decode, dispatches
 * on the version text to decodeResponse, and rebuilds the same tree through reader callbacks
 * handed to MapReader. Empty lists are left out on encode, and absent lists come back as empty
 * lists on decode. Validation failures surface as CborEncodingException or CborDecodingException,
 * rethrown undeclared through sneakyThrow.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message;

import app.cbor2.ArrayWriter;
import app.cbor2.CborDecodes;
import app.cbor2.CborHelpers;
import app.cbor2.MapReader;
import app.cbor2.MapWriter;

import cose.CoseMac0;
import cose.CoseMac0Codec;
import cose.CoseMac0Helper;
import cose.CoseSign1Codec;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;
import cz.gov.sellalia.library.common.internal.core.cbor.CborDecodingException;
import cz.gov.sellalia.library.common.internal.core.cbor.CborEncodingException;

import app.device.request.DeviceNamespacesCbor;
import app.device.request.DeviceResponseCbor;
import app.device.request.DocumentError;

import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.mdoc.CborValues;
import app.mdoc.DataElementId;
import app.mdoc.DocumentType;
import app.mdoc.IssuerSigned;
import app.mdoc.IssuerSignedCodec;
import app.mdoc.NamespaceValue;

public final class DeviceResponseCodec {

    /**
     * The codec holds no state; the static lambda bodies reach the instance helpers through this
     * singleton.
     */
    public static final DeviceResponseCodec INSTANCE = new DeviceResponseCodec();

    private DeviceResponseCodec() {
    }

    private final List readDocuments(MapReader mapReader) {
        // Each array element is read as a map by decodeDocument; the result may be null when the
        // key is absent, which decodeResponseSuccess handles.
        return mapReader.readListValue("documents", value -> decodeDocument((MapReader) value));
    }

    private static final DeviceResponse.V10Response.Document decodeDocument(MapReader decodeEachMapFromOptionalArray) {
        Intrinsics.checkNotNullParameter(decodeEachMapFromOptionalArray, "$this$decodeEachMapFromOptionalArray");
        // Fields are read in this order: docType text, issuerSigned, deviceSigned, then errors,
        // mirroring the order encodeDocumentMap writes them.
        return new DeviceResponse.V10Response.Document(
                DocumentType.of(decodeEachMapFromOptionalArray.getText("docType")),
                INSTANCE.decodeIssuerSigned(decodeEachMapFromOptionalArray),
                INSTANCE.readDeviceSigned(decodeEachMapFromOptionalArray),
                INSTANCE.readErrors(decodeEachMapFromOptionalArray)
        );
    }

    public final DeviceResponseCbor encode(DeviceResponse.V10Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Only a V10Response can be encoded; buildMap runs encodeResponseMap on a fresh writer and
        // the finished map is wrapped as DeviceResponseCbor.
        return new DeviceResponseCbor(CborHelpers.buildMap(mapWriter -> encodeResponseMap(response, (MapWriter) mapWriter)));
    }

    public final DeviceResponse decode(DeviceResponseCbor response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The root value must decode as a map; the reader is passed to decodeResponseVersion and
        // the result is cast back to DeviceResponse.
        return (DeviceResponse) CborDecodes.decodeMapRoot(response.getValue(), mapReader -> decodeResponseVersion((MapReader) mapReader));
    }

    private static final Unit encodeResponseMap(DeviceResponse.V10Response v10Response, MapWriter mapWriter) {
        Intrinsics.checkNotNullParameter(mapWriter, "$this$encodeCborMap");
        // The version goes first and the status last; documents and documentErrors sit between
        // them only when the status is an OkStatus.
        mapWriter.putValue("version", v10Response.getVersion().getVersion());
        DeviceResponse.V10Response.Status status = v10Response.getStatus();
        if (status instanceof DeviceResponse.V10Response.Status.OkStatus) {
            INSTANCE.encodeDocuments(mapWriter, (DeviceResponse.V10Response.Status.OkStatus) status);
            INSTANCE.encodeDocumentErrors(mapWriter, (DeviceResponse.V10Response.Status.OkStatus) status);
        } else if (!(status instanceof DeviceResponse.V10Response.Status.StatusCode)) {
            throw new NoWhenBranchMatchedException();
        }
        // decodeResponse treats status 0 as the success branch, so documents are only read back
        // when this integer is 0.
        mapWriter.putInt("status", v10Response.getStatus().getCode());
        return Unit.INSTANCE;
    }

    private static final DeviceResponse.V10Response decodeResponseVersion(MapReader mapReader) {
        Intrinsics.checkNotNullParameter(mapReader, "$this$decodeCborMap");
        DeviceResponse.DeviceResponseVersion fromString = DeviceResponse.DeviceResponseVersion.Companion.fromString(mapReader.getText("version"));
        // Only V10 is handled, so any other parsed version throws NoWhenBranchMatchedException.
        switch (fromString) {
            case V10:
                return INSTANCE.decodeResponse(mapReader);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final IssuerSigned decodeIssuerSigned(MapReader mapReader) {
        // The issuerSigned map is validated before IssuerSignedCodec decodes it.
        return IssuerSignedCodec.INSTANCE.decode(CborValues.validate(mapReader.getMap("issuerSigned")));
    }

    private final NamespacesErrors readErrors(MapReader mapReader) {
        return (NamespacesErrors) mapReader.readValue("errors", value -> decodeErrors((MapReader) value));
    }

    private static final NamespacesErrors decodeErrors(MapReader decodeOptionalMap) {
        Intrinsics.checkNotNullParameter(decodeOptionalMap, "$this$decodeOptionalMap");
        // Each key of the errors map is a namespace name; readAllEntries calls
        // decodeNamespaceError once per key, giving one Namespace per key.
        return new NamespacesErrors(decodeOptionalMap.readAllEntries(it -> decodeNamespaceError(decodeOptionalMap, (String) it)));
    }

    private final NamespacesErrors.Namespace decodeNamespaceErrors(MapReader mapReader, String str) {
        // The value under a namespace key is itself a map from element id to error code, decoded
        // by decodeNamespaceElements.
        List list = (List) mapReader.readNamed(str, value -> decodeNamespaceElements((MapReader) value));
        return new NamespacesErrors.Namespace(NamespaceValue.of(str), list);
    }

    private static final NamespacesErrors.Namespace decodeNamespaceError(MapReader mapReader, String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        // The key text is validated as a namespace before its inner map is looked up.
        return INSTANCE.decodeNamespaceErrors(mapReader, NamespaceValue.validate(str));
    }

    private static final List decodeNamespaceElements(MapReader decodeMap) {
        Intrinsics.checkNotNullParameter(decodeMap, "$this$decodeMap");
        return decodeMap.readAllEntries(it -> decodeElement(decodeMap, (String) it));
    }

    private static final NamespacesErrors.Item decodeElement(MapReader decodeMap, String str) {
        Intrinsics.checkNotNullParameter(str, "elementId");
        // The value under the element id is an integer; for example {"a": 0} gives Item(a,
        // DataNotReturned), while {"a": 5} gives Item(a, Unknown(5)).
        ResponseCode errorCode = ResponseCode.Companion.fromCode(decodeMap.getIntValue(str));
        return new NamespacesErrors.Item(
                DataElementId.of(str),
                errorCode
        );
    }

    private final DeviceResponse.V10Response.Status.OkStatus decodeResponseSuccess(MapReader mapReader) {
        // Both arrays are optional; the null checks below turn a missing array into an empty list,
        // so OkStatus never receives null lists.
        List readDocuments = readDocuments(mapReader);
        List readDocumentErrors = readDocumentErrors(mapReader);
        if (readDocuments == null) {
            readDocuments = CollectionsKt.emptyList();
        }
        if (readDocumentErrors == null) {
            readDocumentErrors = CollectionsKt.emptyList();
        }
        return new DeviceResponse.V10Response.Status.OkStatus(readDocuments, readDocumentErrors);
    }

    private final List readDocumentErrors(MapReader mapReader) {
        return mapReader.readListValue("documentErrors", value -> decodeDocumentErrorEntry((MapReader) value));
    }

    private final DeviceResponse.V10Response decodeResponse(MapReader mapReader) {
        try {
            DeviceResponse.V10Response.Status fromCode;
            int intValue = mapReader.getIntValue("status");
            // Status 0 reads documents and document errors; any other code must match a known
            // StatusCode, so for example 99 fails with "Unknown device response status code: 99".
            if (intValue == 0) {
                fromCode = decodeResponseSuccess(mapReader);
            } else {
                DeviceResponse.V10Response.Status fromCode2 = DeviceResponse.V10Response.Status.StatusCode.Companion.findByCode(intValue);
                if (fromCode2 == null) {
                    throw new CborDecodingException("Unknown device response status code: " + intValue, null);
                }
                fromCode = fromCode2;
            }
            return new DeviceResponse.V10Response(fromCode);
        } catch (Throwable thrown) {
            // Checked exceptions from the body propagate unchanged, without being declared or
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    private final void encodeDocumentErrors(MapWriter mapWriter, DeviceResponse.V10Response.Status.OkStatus okStatus) {
        List documentErrors = okStatus.getDocumentErrors();
        // An empty list writes no documentErrors key at all, which decoding reads back as an empty
        // list.
        if (!documentErrors.isEmpty()) {
            mapWriter.putArray("documentErrors", arrayWriter -> encodeErrorArray(documentErrors, (ArrayWriter) arrayWriter));
        }
    }

    private static final Unit encodeErrorArray(List list, ArrayWriter arrayWriter) {
        Intrinsics.checkNotNullParameter(arrayWriter, "$this$putArray");
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each DocumentError is written as its own single-entry map inside the array.
            INSTANCE.encodeNamespaceItem(arrayWriter, (DocumentError) it.next());
        }
        return Unit.INSTANCE;
    }

    private static final DocumentError decodeDocumentErrorEntry(MapReader decodeEachMapFromOptionalArray) {
        Intrinsics.checkNotNullParameter(decodeEachMapFromOptionalArray, "$this$decodeEachMapFromOptionalArray");
        // All entries of the element map are decoded but only the first is kept; an empty map
        // makes first throw NoSuchElementException.
        return (DocumentError) CollectionsKt.first(decodeEachMapFromOptionalArray.readAllEntries(it -> decodeDocumentError(decodeEachMapFromOptionalArray, (String) it)));
    }

    private static final DocumentError decodeDocumentError(MapReader mapReader, String docType) {
        Intrinsics.checkNotNullParameter(docType, "docType");
        // The key is the document type and its integer value the error code; for example {"doc":
        // 0} gives DocumentError(doc, DataNotReturned).
        ResponseCode errorCode = ResponseCode.Companion.fromCode(mapReader.getIntValue(docType));
        return new DocumentError(
                DocumentType.of(docType),
                errorCode
        );
    }

    private final void encodeDeviceAuth(MapWriter mapWriter, AuthenticationMessage authenticationMessage) {
        // The deviceAuth map holds one key, chosen by the authentication subtype in
        // encodeDeviceAuthMap.
        mapWriter.putMap("deviceAuth", mapWriter2 -> encodeDeviceAuthMap(authenticationMessage, (MapWriter) mapWriter2));
    }

    private final void encodeDeviceSignature(MapWriter mapWriter, AuthenticationMessage.Signature2 signature2) {
        // The signature is written as a COSE_Sign1 value produced by CoseSign1Codec.
        mapWriter.putCborValue("deviceSignature", CoseSign1Codec.INSTANCE.encode(signature2.getSignature()));
    }

    private final AuthenticationMessage readDeviceAuth(MapReader mapReader) {
        return (AuthenticationMessage) mapReader.readNamed("deviceAuth", value -> decodeDeviceAuth((MapReader) value));
    }

    private static final Unit encodeDeviceAuthMap(AuthenticationMessage authenticationMessage, MapWriter mapWriter) {
        Intrinsics.checkNotNullParameter(mapWriter, "$this$putMap");
        // Signature2 writes deviceSignature, Mac writes deviceMac, and any other subtype throws.
        if (authenticationMessage instanceof AuthenticationMessage.Signature2) {
            INSTANCE.encodeDeviceSignature(mapWriter, (AuthenticationMessage.Signature2) authenticationMessage);
        } else {
            if (!(authenticationMessage instanceof AuthenticationMessage.Mac)) {
                throw new NoWhenBranchMatchedException();
            }
            INSTANCE.encodeDeviceMac(mapWriter, (AuthenticationMessage.Mac) authenticationMessage);
        }
        return Unit.INSTANCE;
    }

    private static final AuthenticationMessage.Mac decodeDeviceAuth(MapReader decodeMap) {
        try {
            Intrinsics.checkNotNullParameter(decodeMap, "$this$decodeMap");
            CborCollection.CborArray arrayItem = decodeMap.getArrayItem("deviceMac");
            CborCollection.CborArray arrayItem2 = decodeMap.getArrayItem("deviceSignature");
            AuthenticationMessage.Mac mac = null;
            // When deviceMac is present it is used even if deviceSignature also exists; only its
            // protected headers and tag are kept.
            if (arrayItem != null) {
                CoseMac0 decode = CoseMac0Codec.INSTANCE.decode(CoseMac0Helper.requireValid(arrayItem));
                mac = new AuthenticationMessage.Mac(
                        decode.protectedHeaders(),
                        decode.tag()
                );
            } else if (arrayItem2 != null) {
                throw new CborDecodingException("COSE_Sign1 deviceSignature not supported yet", null);
            }
            if (mac == null) {
                // A deviceAuth map with neither key is rejected.
                throw new CborDecodingException("Both deviceMac and deviceSignature are missing", null);
            }
            return mac;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private final DeviceResponse.V10Response.DeviceSigned readDeviceSigned(MapReader mapReader) {
        return (DeviceResponse.V10Response.DeviceSigned) mapReader.readNamed("deviceSigned", value -> decodeDeviceSigned((MapReader) value));
    }

    private final void encodeDeviceSigned(MapWriter mapWriter, DeviceResponse.V10Response.DeviceSigned deviceSigned) {
        mapWriter.putMap(
                "deviceSigned",
                mapWriter2 -> encodeDeviceSignedMap(deviceSigned, (MapWriter) mapWriter2)
        );
    }

    private static final Unit encodeDeviceSignedMap(DeviceResponse.V10Response.DeviceSigned deviceSigned, MapWriter mapWriter) {
        Intrinsics.checkNotNullParameter(mapWriter, "$this$putMap");
        // The held nameSpaces CBOR is written back as a tagged value, followed by the deviceAuth
        // map.
        mapWriter.putTaggedValue("nameSpaces", deviceSigned.getNamespaces().getValue());
        INSTANCE.encodeDeviceAuth(mapWriter, deviceSigned.getAuthentication());
        return Unit.INSTANCE;
    }

    private static final DeviceResponse.V10Response.DeviceSigned decodeDeviceSigned(MapReader decodeMap) {
        Intrinsics.checkNotNullParameter(decodeMap, "$this$decodeMap");
        return new DeviceResponse.V10Response.DeviceSigned(
                new DeviceNamespacesCbor(decodeMap.getMapOrNull("nameSpaces")),
                INSTANCE.readDeviceAuth(decodeMap)
        );
    }

    private final void encodeNamespaceError(MapWriter mapWriter, NamespacesErrors.Namespace namespace) {
        // The namespace name becomes the key, and its items form the inner map written by
        // encodeErrorItems.
        mapWriter.putMap(namespace.getValue().getValue(), mapWriter2 -> encodeErrorItems(namespace, (MapWriter) mapWriter2));
    }

    private static final Unit encodeErrorItems(NamespacesErrors.Namespace namespace, MapWriter mapWriter) {
        try {
            Intrinsics.checkNotNullParameter(mapWriter, "$this$putMap");
            if (namespace.getErrorItems().isEmpty()) {
                // A namespace with no items is refused, so every written namespace map has at
                // least one element entry.
                throw new CborEncodingException("Error items can't be empty: " + namespace.getValue(), null);
            }
            Iterator it = namespace.getErrorItems().iterator();
            while (it.hasNext()) {
                NamespacesErrors.Item namespaceItem = (NamespacesErrors.Item) it.next();
                // Each item writes its element id as the key and its error code as the integer
                // value.
                INSTANCE.encodeErrorCode(mapWriter, namespaceItem.getElementId().getValue(), namespaceItem.getErrorCode());
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private final void encodeDeviceMac(MapWriter mapWriter, AuthenticationMessage.Mac mac) {
        // The MAC is rebuilt as COSE_Mac0 from the stored protected headers and tag, with an empty
        // unprotected header map and a null third slot, which in COSE_Mac0 order is the payload.
        mapWriter.putCborValue("deviceMac",
                CoseMac0Codec.INSTANCE.encode(
                        new CoseMac0(
                                mac.getProtectedHeaders(),
                                new CoseMac0.UnprotectedHeaders(CborHelpers.buildMap(mapWriter2 -> encodeEmptyMap((MapWriter) mapWriter2))),
                                null,
                                mac.getTag()
                        )
                )
        );
    }

    /**
     * Writes no entries, so buildMap yields an empty map for the unprotected headers.
     */
    private static final Unit encodeEmptyMap(MapWriter encodeCborMap) {
        Intrinsics.checkNotNullParameter(encodeCborMap, "$this$encodeCborMap");
        return Unit.INSTANCE;
    }

    private final void encodeDocuments(MapWriter mapWriter, DeviceResponse.V10Response.Status.OkStatus okStatus) {
        List documents = okStatus.getDocuments();
        // An empty document list writes no documents key.
        if (!documents.isEmpty()) {
            mapWriter.putArray("documents", arrayWriter -> encodeDocumentArray(okStatus, (ArrayWriter) arrayWriter));
        }
    }

    private static final Unit encodeDocumentArray(DeviceResponse.V10Response.Status.OkStatus okStatus, ArrayWriter arrayWriter) {
        Intrinsics.checkNotNullParameter(arrayWriter, "$this$putArray");
        Iterator it = okStatus.getDocuments().iterator();
        while (it.hasNext()) {
            // Documents are written one map each, in list order.
            INSTANCE.encodeDocumentEntry(arrayWriter, (DeviceResponse.V10Response.Document) it.next());
        }
        return Unit.INSTANCE;
    }

    private final void encodeDocumentEntry(ArrayWriter arrayWriter, DeviceResponse.V10Response.Document document) {
        arrayWriter.map(addMap -> encodeDocumentMap(document, (MapWriter) addMap));
    }

    private static final Unit encodeDocumentMap(DeviceResponse.V10Response.Document document, MapWriter mapWriter) {
        Intrinsics.checkNotNullParameter(mapWriter, "$this$addMap");
        // Keys are written in the same order decodeDocument reads them.
        mapWriter.putText("docType", document.getDocumentType().getValue());
        INSTANCE.encodeIssuerSigned(mapWriter, document.getIssuerSigned());
        INSTANCE.encodeDeviceSigned(mapWriter, document.getDeviceSigned());
        INSTANCE.encodeErrors(mapWriter, document.getErrors());
        return Unit.INSTANCE;
    }

    private final void encodeNamespaceItem(ArrayWriter arrayWriter, DocumentError documentError) {
        arrayWriter.map(addMap -> addNamespace(documentError, (MapWriter) addMap));
    }

    private static final Unit addNamespace(DocumentError documentError, MapWriter mapWriter) {
        Intrinsics.checkNotNullParameter(mapWriter, "$this$addMap");
        INSTANCE.encodeErrorCode(mapWriter, documentError.getDocumentType().getValue(), documentError.getErrorCode());
        return Unit.INSTANCE;
    }

    private final void encodeErrors(MapWriter mapWriter, NamespacesErrors namespacesErrors) {
        try {
            // Null errors means no errors key; a non-null but empty namespace list is refused
            // instead of being written as an empty map.
            List errorNamespaces = namespacesErrors != null ? namespacesErrors.getErrorNamespaces() : null;
            if (errorNamespaces != null) {
                if (errorNamespaces.isEmpty()) {
                    throw new CborEncodingException("Error namespaces can't be empty if errors are provided", null);
                }
                mapWriter.putMap("errors", mapWriter2 -> encodeErrorNamespaces(errorNamespaces, (MapWriter) mapWriter2));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final Unit encodeErrorNamespaces(List list, MapWriter mapWriter) {
        Intrinsics.checkNotNullParameter(mapWriter, "$this$putMap");
        Iterator it = list.iterator();
        while (it.hasNext()) {
            INSTANCE.encodeNamespaceError(mapWriter, (NamespacesErrors.Namespace) it.next());
        }
        return Unit.INSTANCE;
    }

    private final void encodeIssuerSigned(MapWriter mapWriter, IssuerSigned issuerSigned) {
        mapWriter.putCborValue("issuerSigned", IssuerSignedCodec.INSTANCE.encode(issuerSigned));
    }

    private final void encodeErrorCode(MapWriter mapWriter, String str, ResponseCode responseCode) {
        try {
            // Only codes that are not Unknown are written; for example Unknown(5) fails with
            // "Unknown code 5 can't be encoded". Since decoding turns every nonzero code into
            // Unknown, such values decode but cannot be encoded again.
            if (!(responseCode instanceof ResponseCode.Unknown)) {
                mapWriter.putInt(str, responseCode.getCode());
            } else {
                throw new CborEncodingException("Unknown code " + ((ResponseCode.Unknown) responseCode).getCode() + " can't be encoded", null);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original exception object propagate as-is; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
