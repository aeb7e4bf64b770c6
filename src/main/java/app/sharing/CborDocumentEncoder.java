/*
 * Turns the documents chosen for sharing into a CBOR array that holds one map per document, in the
 * order the document list yields them. encodeDocuments starts the array builder.
 * encodeDocumentArray first encodes every document into a map through encodeDocument and
 * encodeDocumentMap, and only then writes those maps into the array. The singleton holds no state.
 */
package app.sharing;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;




import app.cbor2.ArrayWriter;
import app.cbor2.CborHelpers;
import app.cbor2.MapWriter;

import app.documents.DocumentsToShare;

import app.mdoc.IssuerSignedCodec;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import java.util.ArrayList;
import java.util.Iterator;

public final class CborDocumentEncoder {
    public static final CborDocumentEncoder INSTANCE = new CborDocumentEncoder();

    private CborDocumentEncoder() {
    }

    private final CborCollection.CborMap encodeDocument(DocumentsToShare.Document document) {
        return CborHelpers.buildMap((mapWriter) -> encodeDocumentMap(document, (MapWriter) mapWriter));
    }

    private static final Unit encodeDocumentMap(DocumentsToShare.Document document, MapWriter mapWriter) {
        Intrinsics.checkNotNullParameter(mapWriter, "$this$encodeCborMap");
        // Each map has exactly two entries, in this order: docType as text, then issuerSigned as a
        // nested CBOR value produced by IssuerSignedCodec.
        mapWriter.putText("docType", document.getDocType().getValue());
        mapWriter.putCborValue("issuerSigned", IssuerSignedCodec.INSTANCE.encode(document.getIssuerSigned()));
        return Unit.INSTANCE;
    }

    private static final Unit encodeDocumentArray(DocumentsToShare documentsToShare, ArrayWriter arrayWriter) {
        Intrinsics.checkNotNullParameter(arrayWriter, "$this$encodeCborArray");
        Iterable documents = (Iterable) documentsToShare.getDocuments();
        // The list is presized to the document count when the documents form a Collection, and to
        // 10 otherwise; an empty list gives an empty array.
        ArrayList encodedDocuments = new ArrayList(CollectionsKt.collectionSizeOrDefault(documents, 10));

        for (DocumentsToShare.Document document : (Iterable<DocumentsToShare.Document>) documents) {
            encodedDocuments.add(INSTANCE.encodeDocument(document));
        }

        Iterator iterator = encodedDocuments.iterator();

        while (iterator.hasNext()) {
            // The cast holds because every element was added by encodeDocument above.
            arrayWriter.cbor((CborCollection.CborMap) iterator.next());
        }

        return Unit.INSTANCE;
    }

    public final CborCollection.CborArray encodeDocuments(DocumentsToShare documentsToShare) {
        Intrinsics.checkNotNullParameter(documentsToShare, "documentsToShare");
        return CborResults.identity(CborHelpers.buildArray((arrayWriter) -> encodeDocumentArray(documentsToShare, (ArrayWriter) arrayWriter)));
    }
}
