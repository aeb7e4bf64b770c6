/*
 * Holds one locked id and the parent told to stop intercepting touches. lockParent sets both,
 * reset clears both, and shouldInterceptTouch reads the id.
 */
package touch

import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewParent

class TouchInterceptLock : TouchInterceptFilter {
    private var parentView: ViewParent? = null

    @Volatile
    private var activePointerId: Int = -1

    private fun releaseParent() {
        parentView?.requestDisallowInterceptTouchEvent(false)
        parentView = null
    }

    // Intercepts only on the locked view and only until the gesture ends.
    override fun shouldInterceptTouch(view: ViewGroup, event: MotionEvent): Boolean =
        activePointerId != -1 &&
                event.action != MotionEvent.ACTION_UP &&
                view.id == activePointerId

    fun reset() {
        activePointerId = -1
        releaseParent()
    }

    /**
     * The earlier parent is released first, so at most one parent stays disallowed at a time.
     */
    fun lockParent(pointerId: Int, parent: ViewParent?) {
        activePointerId = pointerId
        releaseParent()
        parent?.requestDisallowInterceptTouchEvent(true)
        parentView = parent
    }

    private companion object {
    }
}
