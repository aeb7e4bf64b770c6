/*
 * Maps KeyAlias subtypes to the type strings stored in the instance_id table, and maps those
 * strings back again.
 */
package instanceid

import app.errorreporting.ErrorCapture
import app.keys.KeyAlias

enum class InstanceIdType(val value: String) {
    VERIFIER("organization"),
    CITIZEN("physical_person");

    companion object {

        fun fromInstanceId(instanceId: KeyAlias): InstanceIdType = when (instanceId) {
            is KeyAlias.ResultPayload -> VERIFIER
            is KeyAlias.InstanceStatusRequest -> CITIZEN
        }

        /**
         * An unrecognised string such as "x" reports an IllegalStateException and falls back to
         * VERIFIER, so reading a bad row never throws.
         */
        fun fromTypeId(typeId: String) =
            InstanceIdType.entries.firstOrNull { it.value == typeId }
            ?: VERIFIER.also {
                ErrorCapture.capture(IllegalStateException("Unknown instance id type: $typeId"))
            }
    }
}
