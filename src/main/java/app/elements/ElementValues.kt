package app.elements

import app.mdoc.ElementValue
import java.util.Base64
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * The JSON form of a data element value as JS gets it: text, number and boolean as themselves,
 * bytes (a portrait, for example) as standard base64 text. An unknown value has no JSON form, and
 * the mappers leave the element out.
 */
object ElementValues {
    @JvmStatic
    fun toPrimitive(value: ElementValue): JsonElement? = when (value) {
        is ElementValue.StringValue -> JsonPrimitive(value.value)
        is ElementValue.UIntValue -> JsonPrimitive(value.value.toLong())
        is ElementValue.BooleanValue -> JsonPrimitive(value.value)
        is ElementValue.ByteArrayValue -> JsonPrimitive(Base64.getEncoder().encodeToString(value.bytes))
        ElementValue.UnknownValue -> null
    }
}
