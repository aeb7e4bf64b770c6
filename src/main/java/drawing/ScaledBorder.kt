/*
 * A border shape whose stroke width equals its size; scaleByFactor(40) gives 2.
 */
package drawing

import kotlin.math.roundToInt

internal open class ScaledBorder(size: Int, margin: Int) :
    BorderShape(size, size, margin) {

    companion object {
        fun scaleByFactor(size: Int) = (size * 0.05).roundToInt()
    }
}
