/*
 * React Native event reporting a drawer state change as topDrawerStateChanged, carrying the Int
 * drawerState unchanged under the key drawerState.
 */
package react.drawer.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class DrawerStateChangedEvent(
    viewId: Int,
    surfaceId: Int,
    val drawerState: Int,
) : Event<DrawerStateChangedEvent>(viewId, surfaceId) {

    override fun getEventName(): String = "topDrawerStateChanged"

    override fun getEventData(): WritableMap {
        return Arguments.createMap().apply {
            putInt("drawerState", drawerState)
        }
    }

    companion object
}
