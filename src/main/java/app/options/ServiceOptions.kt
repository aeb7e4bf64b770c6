package app.options

/**
 * What a reader asks the holder for: one request per document. The reader builds it from its own
 * request or a remote-flow request and hands it to the transfer, which encodes it as the ISO
 * 18013-5 DeviceRequest items requests.
 */
data class ServiceOptions(val documents: List<DocumentRequest>)
