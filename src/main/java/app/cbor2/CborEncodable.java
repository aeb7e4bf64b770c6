package app.cbor2;

import co.nstant.in.cbor.model.DataItem;

/**
 * Implemented by the array and map builders so that both encode their finished item through the
 * same helper.
 */
interface CborEncodable {

    abstract class Companion {
        // Serializes the single data item held by the builder
        public static byte[] encode(CborEncodable item) {
            return CborHelpers.encodeItem(item.getItem());
        }
    }

    DataItem getItem();
}
