package app.tallarex

import kotlinx.serialization.json.JsonElement

/**
 * An event for JS: a type string that JS listeners switch on, and the event's content already
 * encoded as JSON (null when the event has none). The bridge sends it as JSON text.
 */
interface TypedEvent {
    val type: String
    val payload: JsonElement?
}
