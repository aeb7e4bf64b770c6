/*
 * Holds up to thirteen optional border radius values (a uniform one, physical corners, top/bottom
 * start/end corners and start/end pairs) and turns them into four resolved corner radii for a
 * layout direction and border box size. Callers fill it through a constructor or setRadius, keyed
 * by BorderRadiusProperty, and read values back with getRadius. resolve picks, for each corner,
 * the first non-null value in a fixed precedence chain, falls back to the uniform value and
 * finally to 0. equals, hashCode and toString cover every field, so two styles with the same
 * settings compare equal.
 */
package ui.borderradius

import android.content.Context
import android.view.View
import ui.borderradius.BorderRadiusProperty.*
import com.facebook.react.modules.i18nmanager.I18nUtil
import com.facebook.react.uimanager.LengthPercentage

class BorderRadiusStyle {

  /**
   * Last fallback in every corner chain in resolve before 0f.
   */
  private var uniform: LengthPercentage? = null
  private var topLeft: LengthPercentage? = null
  private var topRight: LengthPercentage? = null
  private var bottomLeft: LengthPercentage? = null
  private var bottomRight: LengthPercentage? = null
  private var topStart: LengthPercentage? = null
  private var topEnd: LengthPercentage? = null
  private var bottomStart: LengthPercentage? = null
  private var bottomEnd: LengthPercentage? = null
  /**
   * The four start/end pair fields head every chain in resolve, ahead of the top/bottom and
   * physical fields.
   */
  private var startStart: LengthPercentage? = null
  private var startEnd: LengthPercentage? = null
  private var endStart: LengthPercentage? = null
  private var endEnd: LengthPercentage? = null

  /**
   * Leaves every radius null, so hasRadius returns false and resolve yields 0f for all four
   * corners.
   */
  constructor()

  constructor(
      uniform: LengthPercentage? = null,
      topLeft: LengthPercentage? = null,
      topRight: LengthPercentage? = null,
      bottomLeft: LengthPercentage? = null,
      bottomRight: LengthPercentage? = null,
      topStart: LengthPercentage? = null,
      topEnd: LengthPercentage? = null,
      bottomStart: LengthPercentage? = null,
      bottomEnd: LengthPercentage? = null,
      startStart: LengthPercentage? = null,
      startEnd: LengthPercentage? = null,
      endStart: LengthPercentage? = null,
      endEnd: LengthPercentage? = null,
  ) {
    this.uniform = uniform
    this.topLeft = topLeft
    this.topRight = topRight
    this.bottomLeft = bottomLeft
    this.bottomRight = bottomRight
    this.topStart = topStart
    this.topEnd = topEnd
    this.bottomStart = bottomStart
    this.bottomEnd = bottomEnd
    this.startStart = startStart
    this.startEnd = startEnd
    this.endStart = endStart
    this.endEnd = endEnd
  }

  /**
   * Mirrors setRadius: each enum constant maps to exactly one field, and both when expressions
   * must list every constant.
   */
  fun getRadius(property: BorderRadiusProperty): LengthPercentage? {
    return when (property) {
      BORDER_RADIUS -> uniform
      BORDER_TOP_LEFT_RADIUS -> topLeft
      BORDER_TOP_RIGHT_RADIUS -> topRight
      BORDER_BOTTOM_LEFT_RADIUS -> bottomLeft
      BORDER_BOTTOM_RIGHT_RADIUS -> bottomRight
      BORDER_TOP_START_RADIUS -> topStart
      BORDER_TOP_END_RADIUS -> topEnd
      BORDER_BOTTOM_START_RADIUS -> bottomStart
      BORDER_BOTTOM_END_RADIUS -> bottomEnd
      BORDER_START_START_RADIUS -> startStart
      BORDER_START_END_RADIUS -> startEnd
      BORDER_END_START_RADIUS -> endStart
      BORDER_END_END_RADIUS -> endEnd
    }
  }

  fun getUniform(): LengthPercentage? = uniform

  /**
   * True as soon as any one field is set; a style with only bottomEnd set counts as having a
   * radius even though resolve can still return 0f for other corners.
   */
  fun hasRadius(): Boolean =
      uniform != null ||
          topLeft != null ||
          topRight != null ||
          bottomLeft != null ||
          bottomRight != null ||
          topStart != null ||
          topEnd != null ||
          bottomStart != null ||
          bottomEnd != null ||
          startStart != null ||
          startEnd != null ||
          endStart != null ||
          endEnd != null

  /**
   * Each corner resolves the first non-null value in its chain against the border box width and
   * height, or uses 0f when the whole chain is null. Only LTR and RTL are accepted; any other
   * direction throws IllegalArgumentException.
   */
  fun resolve(
      layoutDirection: Int,
      context: Context,
      borderBoxWidth: Float,
      borderBoxHeight: Float,
  ): CornerRadii =
      when (layoutDirection) {
        // Example: with uniform and topLeft set and startStart and topStart null, the first value
        // comes from topLeft and the other three fall back to uniform.
        View.LAYOUT_DIRECTION_LTR ->
            CornerRadii(
                (startStart ?: topStart ?: topLeft ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
                (endStart ?: topEnd ?: topRight ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
                (startEnd ?: bottomStart ?: bottomLeft ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
                (endEnd ?: bottomEnd ?: bottomRight ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
            )
        View.LAYOUT_DIRECTION_RTL -> {
          // The boolean from this call, not layoutDirection alone, chooses between the two
          // right-to-left mappings below.
          val isRtl = I18nUtil.a.a().d(context)

          if (isRtl) {
            // Here endStart and topEnd feed the first value and startStart and topStart the
            // second, and the physical fallbacks are swapped too: topRight backs the first value,
            // topLeft the second, bottomRight the third and bottomLeft the fourth.
            CornerRadii(
                (endStart ?: topEnd ?: topRight ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
                (startStart ?: topStart ?: topLeft ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
                (endEnd ?: bottomStart ?: bottomRight ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
                (startEnd ?: bottomEnd ?: bottomLeft ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
            )
          } else {
            // This mapping also takes endStart and topEnd first and startStart and topStart
            // second, but keeps the physical fallbacks in their LTR slots: topLeft, topRight,
            // bottomLeft, bottomRight.
            CornerRadii(
                (endStart ?: topEnd ?: topLeft ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
                (startStart ?: topStart ?: topRight ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
                (endEnd ?: bottomStart ?: bottomLeft ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
                (startEnd ?: bottomEnd ?: bottomRight ?: uniform)?.let {
                  it.resolve(borderBoxWidth, borderBoxHeight)
                } ?: 0f,
            )
          }
        }
        else ->
            throw IllegalArgumentException(
                "Expected?.resolved layout direction"
            )
      }

  /**
   * Passing null clears a field, so that corner falls through to the next entry of its chain in
   * resolve.
   */
  fun setRadius(property: BorderRadiusProperty, value: LengthPercentage?) {
    when (property) {
      BORDER_RADIUS -> uniform = value
      BORDER_TOP_LEFT_RADIUS -> topLeft = value
      BORDER_TOP_RIGHT_RADIUS -> topRight = value
      BORDER_BOTTOM_LEFT_RADIUS -> bottomLeft = value
      BORDER_BOTTOM_RIGHT_RADIUS -> bottomRight = value
      BORDER_TOP_START_RADIUS -> topStart = value
      BORDER_TOP_END_RADIUS -> topEnd = value
      BORDER_BOTTOM_START_RADIUS -> bottomStart = value
      BORDER_BOTTOM_END_RADIUS -> bottomEnd = value
      BORDER_START_START_RADIUS -> startStart = value
      BORDER_START_END_RADIUS -> startEnd = value
      BORDER_END_START_RADIUS -> endStart = value
      BORDER_END_END_RADIUS -> endEnd = value
    }
  }

  /**
   * Compares all thirteen fields with ==, so equality depends on the equals of LengthPercentage.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BorderRadiusStyle) return false

    return uniform == other.uniform &&
        topLeft == other.topLeft &&
        topRight == other.topRight &&
        bottomLeft == other.bottomLeft &&
        bottomRight == other.bottomRight &&
        topStart == other.topStart &&
        topEnd == other.topEnd &&
        bottomStart == other.bottomStart &&
        bottomEnd == other.bottomEnd &&
        startStart == other.startStart &&
        startEnd == other.startEnd &&
        endStart == other.endStart &&
        endEnd == other.endEnd
  }

  override fun hashCode(): Int {
    val values =
        listOf(
            uniform,
            topLeft,
            topRight,
            bottomLeft,
            bottomRight,
            topStart,
            topEnd,
            bottomStart,
            bottomEnd,
            startStart,
            startEnd,
            endStart,
            endEnd,
        )
    // Base-31 polynomial hash in wrapping Int arithmetic; a null field adds 0, so an all-null
    // style hashes to 0. Order matters: the hash of uniform is multiplied by 31 twelve times and
    // that of endEnd not at all.
    return values.fold(0) { result, value -> result * 31 + (value?.hashCode() ?: 0) }
  }

  override fun toString(): String {
    // Lists every field by name, null ones included, in the same order as the fields.
    return "BorderRadiusStyle(uniform=$uniform, topLeft=$topLeft, topRight=$topRight, bottomLeft=$bottomLeft, bottomRight=$bottomRight, topStart=$topStart, topEnd=$topEnd, bottomStart=$bottomStart, bottomEnd=$bottomEnd, startStart=$startStart, startEnd=$startEnd, endStart=$endStart, endEnd=$endEnd)"
  }
}
