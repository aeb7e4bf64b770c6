package app.sharing;

import Ab.B_2;

import Bb.r_2;

import Pb.s_2;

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

    /**
     * Writes one document as a CBOR map with the keys "docType" and "issuerSigned", in that order.
     */
    private final CborCollection.CborMap encodeDocument(DocumentsToShare.Document document) {
        return CborHelpers.buildMap((mapWriter) -> encodeDocumentMap(document, (MapWriter) mapWriter));
    }

    private static final B_2 encodeDocumentMap(DocumentsToShare.Document document, MapWriter mapWriter) {
        s_2.g(mapWriter, "$this$encodeCborMap");
        mapWriter.putText("docType", document.getDocType());
        mapWriter.putCborValue("issuerSigned", IssuerSignedCodec.INSTANCE.encode(document.getIssuerSigned()));
        return B_2.a;
    }

    /**
     * First encodes every document, then appends the maps in their original order. If any document
     * fails to encode, nothing is written to the array.
     */
    private static final B_2 encodeDocumentArray(DocumentsToShare documentsToShare, ArrayWriter arrayWriter) {
        s_2.g(arrayWriter, "$this$encodeCborArray");
        Iterable documents = (Iterable) documentsToShare.getDocuments();
        ArrayList encodedDocuments = new ArrayList(r_2.u(documents, 10));

        for (DocumentsToShare.Document document : (Iterable<DocumentsToShare.Document>) documents) {
            encodedDocuments.add(INSTANCE.encodeDocument(document));
        }

        Iterator iterator = encodedDocuments.iterator();

        while (iterator.hasNext()) {
            arrayWriter.cbor((CborCollection.CborMap) iterator.next());
        }

        return B_2.a;
    }

    /**
     * An empty document list gives an empty CBOR array.
     */
    public final CborCollection.CborArray encodeDocuments(DocumentsToShare documentsToShare) {
        s_2.g(documentsToShare, "documentsToShare");
        return CborResults.identity(CborHelpers.buildArray((arrayWriter) -> encodeDocumentArray(documentsToShare, (ArrayWriter) arrayWriter)));
    }
}
