/*
 * Base for spans that draw a drawable in place of a range of React text, with start/stop, sizing,
 * release and view binding left to subclasses.
 */
package spans

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.style.ReplacementSpan
import android.widget.TextView
import com.facebook.react.views.text.internal.span.ReactSpan

internal abstract class InlineSpan: ReplacementSpan(), ReactSpan {
    companion object {
        /** Detaches every inline span of [spannable] and attaches it to [view]. */
        @JvmStatic
        fun updateSpans(spannable: Spannable, view: TextView?) {
            // Detach runs before attach so each span can drop its old view first, and a null view
            // is passed through as is.
            spannable.getSpans(0, spannable.length, InlineSpan::class.java).forEach { span ->
                span.detach()
                span.attach(view)
            }
        }
    }

    abstract fun start()
    abstract fun stop()
    abstract fun getDrawable(): Drawable
    abstract fun getSpanWidth(): Int
    abstract fun release()
    abstract fun attach(view: TextView?)
    abstract fun detach()
}
