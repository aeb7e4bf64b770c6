/*
 * Wraps a shared flow of BLE values that replays the latest emission to new collectors. Once its
 * extra buffer is full, it drops the oldest value instead of suspending emitters, and latestValue
 * reads the replay slot.
 */
package app.flow

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray as BleValue
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class LatestValueFlow private constructor(
    private val delegate: MutableSharedFlow<BleValue>,
) : MutableSharedFlow<BleValue> by delegate {

    companion object {

        /**
         * bufferSize is added to the one replay slot, so a size of 4 buffers 5 values in all; a
         * negative size makes MutableSharedFlow throw IllegalArgumentException.
         */
        fun create(
            bufferSize: Int,
        ): LatestValueFlow =
            LatestValueFlow(
                delegate = MutableSharedFlow(
                    replay = 1,
                    extraBufferCapacity = bufferSize,
                    onBufferOverflow = BufferOverflow.DROP_OLDEST,
                ),
            )
    }

    override suspend fun emit(
        value: BleValue,
    ) {
        delegate.emit(value)
    }

    override fun tryEmit(
        value: BleValue,
    ): Boolean =
        delegate.tryEmit(value)

    /**
     * Returns the replayed value, or a default [BleValue] if nothing was emitted yet.
     */
    fun latestValue(): BleValue =
        delegate.replayCache.firstOrNull() ?: BleValue()
}
