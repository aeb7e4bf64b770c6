/*
 * Carries a remote document request: a presentation definition plus string parameters, each read
 * from a snake_case JSON key.
 */
package app.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the last two properties are nullable and accept JSON null; no property has a default, so
 * default Json settings require every key to be present.
 */
@Serializable
@SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.api.ApiRemoteFlowDocsRequest")
data class ApiRemoteFlowDocsRequest(
  @SerialName("presentation_definition")
  val presentationDefinition: ApiPresentationDefinition,
  @SerialName("client_id")
  val clientId: String,
  @SerialName("nonce")
  val nonce: String,
  @SerialName("redirect_uri")
  val redirectUri: String,
  @SerialName("response_mode")
  val responseMode: String,
  @SerialName("response_type")
  val responseType: String,
  @SerialName("state")
  val state: String,
  @SerialName("subject_name")
  val subjectName: String,

  @SerialName("requested_device_info")
  val requestedDeviceInfo: List<ApiRequestedDeviceInfo>?,
  @SerialName("service_counter_geolocation")
  val serviceCounterGeolocation: ApiServiceCounterGeolocation?,
)
