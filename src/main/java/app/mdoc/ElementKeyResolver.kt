package app.mdoc

import app.cbor2.decodeMapRoot
import app.crypto.DigestId

/**
 * Decodes issuer-signed items: {digestID, random, elementIdentifier, elementValue}
 * (ISO/IEC 18013-5 IssuerSignedItem). Readers of the values (digest check, response mapping) go
 * through here.
 */
object ElementKeyResolver {

    fun resolve(item: IssuerSignedItemBytes): IssuerSignedItem =
        item.value.decodeMapRoot { reader ->
            IssuerSignedItem(
                DigestId.of(reader.getIntValue("digestID")),
                reader.getBytes("random"),
                DataElementId.of(reader.getText("elementIdentifier")),
                reader.getElementValue("elementValue"),
            )
        } as IssuerSignedItem

    fun resolve(items: List<IssuerSignedItemBytes>): List<IssuerSignedItem> = items.map { resolve(it) }
}
