/*
 * Sends a ViewGroupClickEvent for the stored React tag, on that tag's surface, when its range of
 * text is tapped.
 */
package spans

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.views.view.ViewGroupClickEvent

internal class ReactClickableSpan(private val reactTag: Int) :
    ClickableSpan(), ReactSpan {
    // Leaves the paint untouched, so no link styling is applied
    override fun updateDrawState(ds: TextPaint) {}

    override fun onClick(view: View) {
        // The cast throws unless the view's context is a ReactContext, and a tag with no
        // dispatcher drops the click.
        val reactContext = view.context as ReactContext
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, reactTag)?.dispatchEvent(
            ViewGroupClickEvent(UIManagerHelper.getSurfaceId(reactContext), reactTag)
        )
    }
}
