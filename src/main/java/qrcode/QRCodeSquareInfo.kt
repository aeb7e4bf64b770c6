/*
 * Pairs a CborKeys type with a Region to describe what a QR code cell belongs to, and compares
 * values by both fields.
 */
package qrcode

class QRCodeSquareInfo(
    val type: CborKeys,
    private val region: Region
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QRCodeSquareInfo) return false

        if (type != other.type) return false
        if (region != other.region) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + region.hashCode()
        return result
    }

    override fun toString(): String = "QRCodeSquareInfo(type=$type, region=$region)"

    companion object {
        /**
         * Margin cells use MARGIN for both type and region.
         */
        fun createMargin(): QRCodeSquareInfo = QRCodeSquareInfo(CborKeys.MARGIN, Region.MARGIN)
    }
}
