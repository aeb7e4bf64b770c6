/*
 * Parses a JSON list of documents allowed for sharing and converts it into SharedDocument values
 * whose type, namespaces and data element ids have passed validation. decodeSharedDocuments
 * decodes the text with the app's shared Json settings, then maps each entry, calling
 * mapSharedDocument once per namespace. Output order matches the JSON order at every level.
 */
package app.sharing;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;



import app.documents.SharedDocument;

import app.util.JsonConfig;

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException;

import app.mdoc.DataElementId;

import app.mdoc.DocumentType;

import app.mdoc.NamespaceValue;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

import java.util.ArrayList;
import java.util.List;

public final class SharedDocumentsDecoder {
    public static final SharedDocumentsDecoder INSTANCE = new SharedDocumentsDecoder();

    private SharedDocumentsDecoder() {
    }

    /**
     * Validates the namespace value and each data element id, keeping the ids in their given order
     * with no deduplication; for example, a namespace listing two ids yields a SharedNamespace
     * with two DataElementIds.
     */
    private final SharedDocument.SharedNamespace mapSharedDocument(AllowedDocumentToShareJson.Namespace namespace) {
        NamespaceValue validate = NamespaceValue.of(NamespaceValue.validate(namespace.getValue()));
        List<String> dataElementIds = namespace.getDataElementIds();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(dataElementIds, 10));

        for (String str : dataElementIds) {
            arrayList.add(DataElementId.of(DataElementId.validate(str)));
        }

        return new SharedDocument.SharedNamespace(validate, arrayList);
    }

    public final List<SharedDocument> decodeSharedDocuments(String allowedDocumentsToShare) throws GeneralException.JsonDecoding {
        Intrinsics.checkNotNullParameter(allowedDocumentsToShare, "allowedDocumentsToShare");

        Object decoded;
        try {
            Json json = JsonConfig.getJson();
            json.getSerializersModule();
            decoded = json.decodeFromString(BuiltinSerializersKt.ListSerializer(AllowedDocumentToShareJson.Companion.serializer()), allowedDocumentsToShare);
        } catch (Throwable e) {
            throw new GeneralException.JsonDecoding(e);
        }

        List list = (List) decoded;
        // An empty JSON array skips the loop below and yields an empty list.
        ArrayList sharedDocuments = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        // Errors from the validate calls from here on happen outside the try, so they propagate as
        // thrown and are not wrapped in JsonDecoding.
        for (AllowedDocumentToShareJson allowedDocument : (Iterable<AllowedDocumentToShareJson>) list) {
            AllowedDocumentToShareJson.Document document = allowedDocument.getDocument();
            DocumentType type = DocumentType.of(DocumentType.validate(document.getType()));
            Iterable namespaces = (Iterable) document.getNamespaces();
            ArrayList mappedNamespaces = new ArrayList(CollectionsKt.collectionSizeOrDefault(namespaces, 10));
            for (AllowedDocumentToShareJson.Namespace namespace : (Iterable<AllowedDocumentToShareJson.Namespace>) namespaces) {
                mappedNamespaces.add(INSTANCE.mapSharedDocument(namespace));
            }
            sharedDocuments.add(new SharedDocument(type, mappedNamespaces));
        }

        return sharedDocuments;
    }
}
