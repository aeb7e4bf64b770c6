package app.retrieval2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.citizen.DefaultIcons
import colors.ColorFunction
import colors.Colors
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import drawing.BaseShape
import drawing.BorderShape
import drawing.ShapeStyle
import qrcode.ModuleType
import qrcode.QRCodeSquare
import qrencoder.QrCode
import rendering.Canvas
import values.QrCodeImage
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

class QrCodeGenerator(private val context: Context) {

    private fun createShapeStyle(): ShapeStyle =
        object : ShapeStyle {
            override fun drawSquare(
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
                ).drawSquare(x, y, moduleColorProvider, square, canvas, qrCode)
            }

            override fun drawControlSquare(
                x: Int,
                y: Int,
                moduleColorProvider: ColorFunction,
                square: QRCodeSquare,
                canvas: Canvas,
                qrCode: QrCode
            ) {
                // Position probes get their own shape, all other control squares the base one
                (if (square.squareInfo.type == ModuleType.POSITION_PROBE) {
                    BorderShape(dpToPx(16), dpToPx(25), dpToPx(20))
                } else {
                    BaseShape(dpToPx(16), dpToPx(1))
                }).drawControlSquare(x, y, moduleColorProvider, square, canvas, qrCode)
            }
        }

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
        val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, sizePx, sizePx, false)
        return scaledBitmap.toPngBytes()
    }

    private fun Bitmap.toPngBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        this.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    private fun dpToPx(dp: Int): Int = (dp * density).roundToInt()

    fun generateQrCode(uri: String): QrCodeImage = runCatching {
        val logoBytes = loadLogoBytes()
        val encoder: QrCode =
            QrCode
                .withShape(
                    createShapeStyle()
                )
                .withSize(dpToPx(16))
                .withColor(foregroundColor)
                .withSpacing(dpToPx(1))
                .withLogo(logoBytes, dpToPx(320), dpToPx(320), true)
                .build(uri)
        val qrCodeImage = encoder.render().scaleBitmapBytes()
        QrCodeImage(Base64.encodeToString(qrCodeImage, Base64.DEFAULT))
    }.getOrElse { throwable: Throwable -> throw GeneralException.CannotGenerateQrCode(throwable) }

    companion object {
        private val foregroundColor: Int = Colors.rgba(
            r = 35,
            g = 98,
            b = 162,
            a = 255
        )
    }
}
