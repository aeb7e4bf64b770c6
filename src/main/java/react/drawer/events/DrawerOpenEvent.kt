/*
 * React Native event sent when the drawer opens, named topDrawerOpen, with an empty payload map.
 */
package react.drawer.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class DrawerOpenEvent(viewId: Int, surfaceId: Int) :
    Event<DrawerOpenEvent>(viewId, surfaceId) {

    override fun getEventName(): String = "topDrawerOpen"

    override fun getEventData(): WritableMap {
        return Arguments.createMap()
    }

    companion object
}
