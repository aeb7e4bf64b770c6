package app.remoteflow

/**
 * The client id of a remote-flow relying party, as the trusted list and the request JWT name it.
 * A data class rather than the value class the decompiled helpers stood for: Java code (the flow
 * verifier) builds it through validate(...) and hands it to Kotlin constructors.
 */
data class RemoteFlowReaderClientId(val id: String) {
    companion object {
        /** Rejects only null; any other text is a client id. */
        @JvmStatic
        fun validate(id: String): RemoteFlowReaderClientId = RemoteFlowReaderClientId(id)
    }
}
