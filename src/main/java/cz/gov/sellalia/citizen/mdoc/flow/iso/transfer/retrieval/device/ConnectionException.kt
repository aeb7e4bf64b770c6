package cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device

/** No device retrieval connection could be opened; the cause is the first session's failure. */
class ConnectionException(cause: Throwable) : Exception("Device retrieval connection failed", cause)
