/*
 * Copies each entry of another Ktor Attributes into this one, replacing values under matching
 * keys.
 */
package app.attributes

import io.ktor.util.AttributeKey
import io.ktor.util.Attributes

fun Attributes.putAll(other: Attributes) {
    other.allKeys
        .forEach { key ->
            @Suppress("UNCHECKED_CAST")
            put(key as AttributeKey<Any>, other[key])
        }

}
