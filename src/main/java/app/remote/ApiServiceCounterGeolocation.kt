/*
 * A serializable latitude and longitude pair, stored under a fixed serial name.
 */
package app.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cz.gov.sellalia.citizen.mdoc.flow.remote.api.ApiServiceCounterGeolocation")
class ApiServiceCounterGeolocation(
    val latitude: Double,
    val longitude: Double,
) {
    companion object
}
