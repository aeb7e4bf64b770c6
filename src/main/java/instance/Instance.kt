package instance

/** The wallet's registration on the backend. */
object Instance {
    /** The instance id the backend gave the wallet at registration. */
    data class Id(val value: String)
}
