/*
 * Pairs an optional security image list with an optional distance; either may be null.
 */
package remoteflow

import app.securityimage.ImageList
import values.Meter

data class DeviceInfo(
    val securityImages: ImageList?,
    val serviceCounterDistance: Meter?
)
