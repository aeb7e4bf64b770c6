package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message

import app.mdoc.DataElementId
import app.mdoc.NamespaceValue

/**
 * Populated when zařízení uživatele nemá přístup k datovým prvkům pro uložení.
 */
data class NamespacesErrors(
    val errorNamespaces: List<Namespace>
) {

    /**
     * Prvek jmenného prostoru v objektu odpovědi zařízení.
     */
    data class Item(
        val elementId: DataElementId,
        val errorCode: ResponseCode
    )

    /**
     * Objekt jmenného prostoru v objektu odpovědi zařízení.
     */
    data class Namespace(
        val value: NamespaceValue,
        val errorItems: List<Item>
    )
}
