/*
 * React Native event reporting drawer slide progress as topDrawerSlide. WritableMap has no float
 * setter, so the offset is widened to Double.
 */
package react.drawer.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class DrawerSlideEvent(
    viewId: Int,
    surfaceId: Int,
    val offset: Float,
) : Event<DrawerSlideEvent>(viewId, surfaceId) {

    override fun getEventName(): String = "topDrawerSlide"

    override fun getEventData(): WritableMap {
        return Arguments.createMap().apply {
            putDouble("offset", offset.toDouble())
        }
    }

    companion object
}
