/*
 * Groups a presentation definition's id with its input descriptors, read from the JSON key
 * input_descriptors.
 */
package app.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.api.ApiPresentationDefinition")
class ApiPresentationDefinition(
  @SerialName("id")
  val id: String,
  @SerialName("input_descriptors")
  val inputDescriptors: List<ApiInputDescriptor>
)
