/*
 * Holds one requested field as a list of path segments plus a flag for intent to retain.
 */
package app.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.api.ApiField")
class ApiField(
  @SerialName("intent_to_retain")
  val intentToRetain: Boolean,
  @SerialName("path")
  val path: List<String>
)
