/*
 * Turns a ReaderDocumentsResponse into a kotlinx JSON array with one object per document. Each
 * object has a document part and a meta part. The document part holds the type and an issuerSigned
 * object that maps every namespace name to an array of elementIdentifier and elementValue pairs,
 * and the meta part holds the signing and validity times. Each put or append method opens one
 * nested builder and passes a lambda to a static build method that fills it. Those build methods
 * call back into the singleton for the next level down, so the nesting of the calls mirrors the
 * nesting of the output.
 */
package app.json;

import app.elements.ElementValues;
import app.mdoc.DocumentValidityInfo;
import app.retrieval.ReaderDocumentsResponse;
import app.retrieval.ReaderDocumentsResponse.DataElement;
import app.retrieval.ReaderDocumentsResponse.Document;
import app.retrieval.ReaderDocumentsResponse.Namespace;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class ResponseJsonMapper {
    public static final ResponseJsonMapper INSTANCE = new ResponseJsonMapper();

    private ResponseJsonMapper() {
    }

    /**
     * Adds one object to the outer array; the flag returned by addJsonObject is passed up but
     * toJson ignores it.
     */
    private final boolean appendDocument(JsonArrayBuilder $this$appendDocument, Document document) {
        return JsonElementBuildersKt.addJsonObject($this$appendDocument, entry -> buildDocumentEntry(document, entry));
    }

    /**
     * Writes the document key and then the meta key into the same entry object.
     */
    private static final Unit buildDocumentEntry(Document document, JsonObjectBuilder $this$addJsonObject) {
        Intrinsics.checkNotNullParameter($this$addJsonObject, "$this$addJsonObject");
        ResponseJsonMapper mapper = INSTANCE;
        mapper.putDocument($this$addJsonObject, document);
        mapper.putMeta($this$addJsonObject, document.getValidityInfo());
        return Unit.INSTANCE;
    }

    private final void appendElement(JsonArrayBuilder $this$appendElement, DataElement dataElement) {
        JsonElement element = ElementValues.toPrimitive(dataElement.getDataElementValue());
        // Elements without a JSON representation are left out
        if (element != null) {
            JsonElementBuildersKt.addJsonObject($this$appendElement, entry -> buildElementEntry(dataElement, element, entry));
        }
    }

    /**
     * Produces an object such as {"elementIdentifier": "x", "elementValue": 1}, with the
     * identifier written as its unwrapped string and the value as the JsonElement already
     * converted.
     */
    private static final Unit buildElementEntry(DataElement dataElement, JsonElement element, JsonObjectBuilder $this$addJsonObject) {
        Intrinsics.checkNotNullParameter($this$addJsonObject, "$this$addJsonObject");
        JsonElementBuildersKt.put($this$addJsonObject, "elementIdentifier", dataElement.getId().getValue());
        $this$addJsonObject.put("elementValue", element);
        return Unit.INSTANCE;
    }

    private final void putDocument(JsonObjectBuilder $this$putDocument, Document document) {
        JsonElementBuildersKt.putJsonObject($this$putDocument, "document", fields -> buildDocument(document, fields));
    }

    private static final Unit buildDocument(Document document, JsonObjectBuilder $this$putJsonObject) {
        Intrinsics.checkNotNullParameter($this$putJsonObject, "$this$putJsonObject");
        // The type is written as its unwrapped string value.
        JsonElementBuildersKt.put($this$putJsonObject, "type", document.getType().getValue());
        JsonElementBuildersKt.putJsonObject($this$putJsonObject, "issuerSigned", fields -> buildIssuerSigned(document, fields));
        return Unit.INSTANCE;
    }

    private static final Unit buildIssuerSigned(Document document, JsonObjectBuilder $this$putJsonObject) {
        Intrinsics.checkNotNullParameter($this$putJsonObject, "$this$putJsonObject");
        INSTANCE.putNamespaces($this$putJsonObject, document);
        return Unit.INSTANCE;
    }

    private final void putNamespace(JsonObjectBuilder $this$putNamespace, Namespace namespace) {
        // The namespace's unwrapped name becomes the key, and its array holds only the elements
        // that could be converted, so it can be empty.
        JsonElementBuildersKt.putJsonArray($this$putNamespace, namespace.getValue().getValue(), elements -> buildNamespace(namespace, elements));
    }

    private static final Unit buildNamespace(Namespace namespace, JsonArrayBuilder $this$putJsonArray) {
        Intrinsics.checkNotNullParameter($this$putJsonArray, "$this$putJsonArray");
        for (DataElement dataElement : namespace.getDataElements()) {
            INSTANCE.appendElement($this$putJsonArray, dataElement);
        }
        return Unit.INSTANCE;
    }

    private final void putNamespaces(JsonObjectBuilder $this$putNamespaces, Document document) {
        JsonElementBuildersKt.putJsonObject($this$putNamespaces, "namespaces", fields -> buildNamespaces(document, fields));
    }

    private static final Unit buildNamespaces(Document document, JsonObjectBuilder $this$putJsonObject) {
        Intrinsics.checkNotNullParameter($this$putJsonObject, "$this$putJsonObject");
        // Namespaces are written in the order getNamespaces returns them.
        for (Namespace namespace : document.getNamespaces()) {
            INSTANCE.putNamespace($this$putJsonObject, namespace);
        }
        return Unit.INSTANCE;
    }

    private final void putMeta(JsonObjectBuilder $this$putMeta, DocumentValidityInfo validityInfo) {
        JsonElementBuildersKt.putJsonObject($this$putMeta, "meta", fields -> buildMeta(validityInfo, fields));
    }

    private static final Unit buildMeta(DocumentValidityInfo validityInfo, JsonObjectBuilder $this$putJsonObject) {
        Intrinsics.checkNotNullParameter($this$putJsonObject, "$this$putJsonObject");
        // All three times are written with toString, so their text takes whatever form those types
        // print.
        JsonElementBuildersKt.put($this$putJsonObject, "timeOfIssue", validityInfo.getSignedAt().toString());
        JsonElementBuildersKt.put($this$putJsonObject, "validityFrom", validityInfo.getValidFrom().toString());
        JsonElementBuildersKt.put($this$putJsonObject, "validityTo", validityInfo.getValidUntil().toString());
        return Unit.INSTANCE;
    }

    /**
     * Documents are appended in response order, and an empty response gives an empty array.
     */
    public final JsonArray toJson(ReaderDocumentsResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        JsonArrayBuilder builder = new JsonArrayBuilder();
        for (Document document : response.getDocuments()) {
            INSTANCE.appendDocument(builder, document);
        }
        return builder.build();
    }
}
