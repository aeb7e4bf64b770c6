package touch

import android.view.MotionEvent
import android.view.ViewGroup

/** Decides whether a view group takes over a touch gesture from its children. */
interface TouchInterceptFilter {
    fun shouldInterceptTouch(view: ViewGroup, event: MotionEvent): Boolean
}
