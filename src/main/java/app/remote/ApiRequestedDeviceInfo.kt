/*
 * Names one requested device info item by its string id alone.
 */
package app.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.api.ApiRequestedDeviceInfo")
class ApiRequestedDeviceInfo(
  @SerialName("id")
  val id: String
)
