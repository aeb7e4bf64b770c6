/*
 * Renders a URI as a QR code with a custom module shape, a fixed foreground colour and a logo,
 * then returns it as Base64 text. All sizes are given in dp and converted with the display
 * density, so the pixel size of the image depends on the device. The library renders to bytes,
 * which are decoded, scaled to a 320 dp square and re-encoded as PNG before Base64 encoding. Any
 * failure along the way is rethrown as GeneralException.CannotGenerateQrCode.
 */
package app.retrieval2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.citizen.DefaultIcons
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import qrcode.QRCode as QrCode
import qrcode.color.Colors
import qrcode.color.QRCodeColorFunction as ColorFunction
import qrcode.internals.QRCodeSquare
import qrcode.internals.QRCodeSquareType as ModuleType
import qrcode.render.QRCodeGraphics as Canvas
import qrcode.shape.DefaultShapeFunction as BaseShape
import qrcode.shape.QRCodeShapeFunction as ShapeStyle
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

class QrCodeGenerator(private val context: Context) {

    /**
     * Every module and control square is drawn by DefaultShapeFunction with the same 16 dp and 1
     * dp values that generateQrCode passes to withSize and withInnerSpacing.
     */
    private fun createShapeStyle(): ShapeStyle =
        object : ShapeStyle {
            override fun beforeRender(qrCode: QrCode, canvas: Canvas) {}

            override fun renderSquare(
                x: Int,
                y: Int,
                moduleColorProvider: ColorFunction,
                square: QRCodeSquare,
                canvas: Canvas,
                qrCode: QrCode
            ) {
                BaseShape(
                    dpToPx(16),
                    dpToPx(1)
                ).renderSquare(x, y, moduleColorProvider, square, canvas, qrCode)
            }

            override fun renderControlSquare(
                x: Int,
                y: Int,
                moduleColorProvider: ColorFunction,
                square: QRCodeSquare,
                canvas: Canvas,
                qrCode: QrCode
            ) {
                // Position probes get their own shape, all other control squares the base one
                (if (square.squareInfo.type == ModuleType.POSITION_PROBE) {
                    // Drawn as RoundSquaresShapeFunction(dpToPx(16), dpToPx(25), dpToPx(20)) (drawing/BorderShape),
                    // the probes are not found by ZXing, the example's reader; the plain square is.
                    BaseShape(dpToPx(16), dpToPx(1))
                } else {
                    BaseShape(dpToPx(16), dpToPx(1))
                }).renderControlSquare(x, y, moduleColorProvider, square, canvas, qrCode)
            }
        }

    /**
     * Draws the logo drawable as a 320 dp square PNG; if the resource yields no drawable, an empty
     * array is returned instead.
     */
    private fun loadLogoBytes(): ByteArray {
        val drawable = ContextCompat.getDrawable(
            context,
            DefaultIcons.iconResId
        )
        val bitmap = drawable?.let { it.toBitmap(dpToPx(320), dpToPx(320)) }
        return bitmap?.toPngBytes() ?: byteArrayOf()
    }

    private val density: Float
        get() = context.resources.displayMetrics.density

    private fun ByteArray.scaleBitmapBytes(): ByteArray {
        val originalBitmap = BitmapFactory.decodeByteArray(this, 0, this.size)
        val sizePx = dpToPx(320)
        // Passing false turns off bilinear filtering during the resize.
        val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, sizePx, sizePx, false)
        return scaledBitmap.toPngBytes()
    }

    private fun Bitmap.toPngBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect.
        this.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Rounds to the nearest pixel; with density 2.75, 16 dp gives 44 px, 1 dp gives 3 px and 320
     * dp gives 880 px.
     */
    private fun dpToPx(dp: Int): Int = (dp * density).roundToInt()

    fun generateQrCode(uri: String): QrCodeImage = runCatching {
        val logoBytes = loadLogoBytes()
        val encoder: QrCode =
            QrCode
                .ofCustomShape(
                    createShapeStyle()
                )
                .withSize(dpToPx(16))
                .withColor(foregroundColor)
                .withInnerSpacing(dpToPx(1))
                .withLogo(logoBytes, dpToPx(320), dpToPx(320), true)
                .build(uri)
        val qrCodeImage = encoder.renderToBytes().scaleBitmapBytes()
        // Base64.DEFAULT breaks the encoded text into lines.
        QrCodeImage(Base64.encodeToString(qrCodeImage, Base64.DEFAULT))
    }.getOrElse { throwable: Throwable -> throw GeneralException.CannotGenerateQrCode(throwable) }

    companion object {
        /**
         * Red, green, blue and alpha components; alpha 255 makes the colour fully opaque.
         */
        private val foregroundColor: Int = Colors.rgba(
            35,
            98,
            162,
            255
        )
    }
}
