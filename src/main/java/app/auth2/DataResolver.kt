package app.auth2

import remoteflow.DeviceInfo
import remoteflow.KeyLocation
import remoteflow.RemoteFlowResponse

/** Resolves the device information that goes with a remote-flow response. */
interface DataResolver {
    suspend fun resolve(dataToResolve: DataToResolve): DeviceInfo

    /**
     * What the relying party asked for, and what the user answered.
     */
    data class DataToResolve(
        val requestedDeviceInfo: KeyLocation,
        val remoteFlowResponse: RemoteFlowResponse,
    )
}
