package app.bridge

import app.tallarex.TypedEvent
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The plain form of every event sent to JS, in one place. React Native carries only strings,
 * numbers, booleans, null and its own maps; the event classes already encode their content as JSON
 * (type plus JSON payload; error events encode their payload through ErrorJsonEncoder), so an event
 * goes out as that JSON text, `{"type": ..., "payload": ...}`.
 */
fun toPlainEvent(event: Any?): Any? = when (event) {
    null, is String, is Boolean, is Number -> event
    is TypedEvent -> buildJsonObject {
        put("type", event.type)
        put("payload", event.payload ?: JsonNull)
    }.toString()
    is JsonElement -> event.toString()
    // Anything else has no encoding of its own; its text is the only plain form it offers.
    else -> event.toString()
}
