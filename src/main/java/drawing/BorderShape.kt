/*
 * Draws borders and frames with one fixed stroke width, passing each call's geometry straight to
 * the canvas. In the companion, scaleUp(200) gives 10, and scaleDown(200) gives 114 because 200 /
 * 1.75 ≈ 114.29.
 */
package drawing

import kotlin.math.roundToInt
import render.Canvas

internal open class BorderShape(
    size: Int,
    private val strokeWidth: Int,
    margin: Int,
) : BaseShape(size, margin) {
    override fun drawBorder(x: Int, y: Int, w: Int, h: Int, radius: Int, alpha: Double, canvas: Canvas) {
        canvas.drawBorder(x, y, w, h, strokeWidth, radius, alpha)
    }

    override fun drawFrame(x: Int, y: Int, w: Int, h: Int, radius: Int, canvas: Canvas) {
        canvas.drawFrame(x, y, w, h, strokeWidth, radius)
    }

    companion object {
        fun scaleUp(size: Int) = (size * 0.05).roundToInt()
        fun scaleDown(size: Int) = (size / 1.75).roundToInt()
    }
}
