package cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.ble.client

/** A GATT connect ended in a disconnect with an unknown reason; ConnectionRetryHandler retries it. */
class UnknownConnectionFailureException : Exception("BLE connection failed for an unknown reason")

/** ConnectionRetryHandler gave up after its retries. */
class MaxRetryConnectionAttemptsReached : Exception("Maximum number of BLE connection attempts reached")
