/*
 * Represents one QR code cell by grid position and span, with mutable dark and marked flags, and
 * converts its row and column into pixel offsets.
 */
package qrcode

class QRCodeSquare(
    var dark: Boolean,
    val row: Int,
    val col: Int,
    private val moduleSize: Int,
    val squareInfo: QRCodeSquareInfo = QRCodeSquareInfo(CborKeys.DEFAULT, Region.UNKNOWN),
    val rowSize: Int = 1,
    private val colSize: Int = 1,
    val parent: QRCodeSquare? = null
) {

    var marked: Boolean = false

    /**
     * Pixel offset of the cell's top edge: row 3 with a pixel dimension of 10 gives 30.
     */
    fun rowToPixels(pixelDimension: Int) = row * pixelDimension

    fun colToPixels(pixelDimension: Int) = col * pixelDimension

    /**
     *  If comparing margin QRCodeSquare it compares its row and col and not parent's
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class check is used instead of is, so a subclass instance never equals a
        // QRCodeSquare; only row, col and both sizes are compared, while dark, squareInfo and
        // parent are ignored, matching hashCode.
        if (other == null || QRCodeSquare::class.java != other.javaClass) return false
        other as QRCodeSquare
        if (row != other.row) return false
        if (col != other.col) return false
        if (rowSize != other.rowSize) return false
        if (colSize != other.colSize) return false
        return true
    }

    override fun hashCode(): Int {
        var result: Int
        result = row
        result = 31 * result + col
        result = 31 * result + rowSize
        result = 31 * result + colSize
        return result
    }

    override fun toString(): String =
        "QRCodeSquare(dark=$dark, row=$row, col=$col, moduleSize=$moduleSize, squareInfo=$squareInfo" +
            ", rowSize=$rowSize, colSize=$colSize, parent=$parent)"
}
