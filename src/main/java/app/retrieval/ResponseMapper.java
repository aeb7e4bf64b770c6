/*
 * Turns retrieved documents and document errors into one ReaderDocumentsResponse and keeps input
 * order at every level. Each document becomes a Document with its type, mapped namespaces, error
 * namespaces, metadata and the untouched issuer-signed data. Each namespace is mapped to its data
 * elements after ElementKeyResolver processes its items. The mapper holds no state and is used
 * through INSTANCE.
 */
package app.retrieval;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;



import app.device.request.DocumentError;
import app.mdoc.ElementKeyResolver;
import app.mdoc.IssuerSigned;
import app.mdoc.IssuerSignedItem;

import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse;
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.NamespacesErrors;

import java.util.ArrayList;
import java.util.List;

import mdoc.session.RetrievedDocument;

public final class ResponseMapper {
    public static final ResponseMapper INSTANCE = new ResponseMapper();

    private ResponseMapper() {
    }

    public final ReaderDocumentsResponse buildDocumentResponse(List documents, List documentErrors) {
        Intrinsics.checkNotNullParameter(documents, "documents");
        Intrinsics.checkNotNullParameter(documentErrors, "documentErrors");
        List mappedDocuments = mapDocuments(documents);
        Iterable errors = (Iterable) documentErrors;
        // collectionSizeOrDefault uses the real size for a Collection and 10 for any other
        // Iterable, so the ArrayList starts with that capacity.
        ArrayList mappedErrors = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(errors, 10));
        for (DocumentError error : (Iterable<DocumentError>) errors) {
            // Copies each error into a new DocumentError with the same document type and code, so
            // the response does not share error objects with the input list.
            mappedErrors.add(new DocumentError(error.getDocumentType(), error.getErrorCode()));
        }
        return new ReaderDocumentsResponse(mappedDocuments, mappedErrors);
    }

    private final List mapDocuments(List documents) {
        Iterable iterable = (Iterable) documents;
        ArrayList mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (RetrievedDocument document : (Iterable<RetrievedDocument>) iterable) {
            NamespacesErrors errors = document.getDocument().getErrors();
            // A document without namespace errors gets CollectionsKt.emptyList() instead of null as its error list.
            List errorList = errors != null ? errors.getErrorNamespaces() : null;
            // The issuer-signed structure is passed on whole, besides being broken down into
            // namespaces by mapNamespaces.
            mapped.add(new ReaderDocumentsResponse.Document(
                    document.getDocument().getDocumentType(),
                    INSTANCE.mapNamespaces(document.getDocument()),
                    errorList == null ? CollectionsKt.emptyList() : errorList,
                    document.getMetadata(),
                    document.getDocument().getIssuerSigned()));
        }
        return mapped;
    }

    private final List mapNamespaces(DeviceResponse.V10Response.Document document) {
        // getIssuerSigned is dereferenced with no null check, so each document must carry
        // issuer-signed data.
        Iterable namespaces = (Iterable) document.getIssuerSigned().getNamespaces();
        ArrayList mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(namespaces, 10));
        for (IssuerSigned.Namespace namespace : (Iterable<IssuerSigned.Namespace>) namespaces) {
            mapped.add(new ReaderDocumentsResponse.Namespace(namespace.getValue(), INSTANCE.mapDataElements(namespace)));
        }
        return mapped;
    }

    private final List mapDataElements(IssuerSigned.Namespace namespace) {
        // The data elements come from the resolver's output, so their ids, values, count and order
        // follow resolve and not the raw items.
        Iterable items = (Iterable) ElementKeyResolver.INSTANCE.resolve(namespace.getItems());
        ArrayList mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (IssuerSignedItem item : (Iterable<IssuerSignedItem>) items) {
            mapped.add(new ReaderDocumentsResponse.DataElement(item.getElementId(), item.getElementValue()));
        }
        return mapped;
    }
}
