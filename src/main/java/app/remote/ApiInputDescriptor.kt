/*
 * Pairs a string id with its constraints; neither property has a default, so both are required
 * when decoding.
 */
package app.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.api.ApiInputDescriptor")
class ApiInputDescriptor(
  @SerialName("constraints")
  val constraints: ApiConstraints,
  @SerialName("id")
  val id: String
)
