package app.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The constraints of one input descriptor: the requested fields, each a JSONPath to one data
 * element. Serial name in the style of its neighbours.
 */
@Serializable
@SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.api.ApiConstraints")
class ApiConstraints(
  @SerialName("fields")
  val fields: List<ApiField>
)
