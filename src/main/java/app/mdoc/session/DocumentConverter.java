package app.mdoc.session;

import app.device.request.ItemsRequestCbor;
import app.device.request.BelraRo;

public abstract  class DocumentConverter {

    /**
     * Throws IllegalArgumentException when the document has no belraRo.
     */
    public static final NonNullBelraRoDocument toNonNullDocument(BelraRoDocument  document) {
        return checkedDocument(document);
    }

    private static final NonNullBelraRoDocument checkedDocument(BelraRoDocument  document) {
        ItemsRequestCbor itemsRequest = document.getItemsRequest();
        BelraRo  belraRo = document.getBelraRo();
        // Rejects before construction so a NonNullBelraRoDocument is never built without reader
        // auth.
        if(belraRo == null) throw new IllegalArgumentException(  "Required value was null.".toString()  );

        return new NonNullBelraRoDocument(itemsRequest, belraRo );
    }
}
