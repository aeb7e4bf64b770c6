// Stand-in for Nordic's kotlin-ble `server` artifact option (not served): the event buffer size.
package no.nordicsemi.android.kotlin.ble.server.main.data

data class ServerConnectionOption(val bufferSize: Int = 0)
