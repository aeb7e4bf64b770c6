package app.remoteflow

/**
 * A redirect URI of a remote-flow relying party. Equal only to another instance with an equal
 * string; the text is not checked for URI syntax. A data class for the same reason as
 * RemoteFlowReaderClientId.
 */
data class RemoteFlowReaderRedirectUri(val value: String) {
    companion object {
        @JvmStatic
        fun of(value: String): RemoteFlowReaderRedirectUri = RemoteFlowReaderRedirectUri(value)

        /** Rejects only null. */
        @JvmStatic
        fun validate(value: String): RemoteFlowReaderRedirectUri = RemoteFlowReaderRedirectUri(value)
    }
}
