/*
 * Maps integer cipher suite identifiers to enum entries, and only 0x1 is defined.
 */
package lorlatro

import cz.gov.sellalia.library.common.internal.core.model.exception.UnknownEnumEntryException

enum class CipherSuite(val value: Int) {
    ONE(0x1);

    companion object {
        /**
         * Any other id, for example 0x2, throws UnknownEnumEntryException instead of returning
         * null.
         */
        fun fromValue(id: Int): CipherSuite {
            return entries.firstOrNull { it.value == id }
                ?: throw UnknownEnumEntryException("Unknown cipher suite ID received: $id")
        }
    }
}
