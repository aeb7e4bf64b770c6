/*
 * Serializable config value holding one trusted-list URL; equality, hash and text form are all
 * built from that URL alone.
 */
package config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name replaces the default qualified class name, so encoded data keeps this fixed type
 * identifier.
 */
@Serializable
@SerialName("cz.gov.sellalia.library.common.internal.config.local.CommonConfigJson")
class CommonConfigJson(
    val trustedListUrl: String,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CommonConfigJson) {
            return false
        }
        if (trustedListUrl != other.trustedListUrl) {
            return false
        }

        return true
    }

    override fun hashCode(): Int = trustedListUrl.hashCode()

    override fun toString(): String {
        return "CommonConfigJson(trustedListUrl=$trustedListUrl)"
    }
}
