/*
 * Suspending BLE client contract: every method except getClient takes a Kotlin continuation and
 * may return the suspension marker.
 */
package app.ble;

import kotlin.coroutines.Continuation;

public interface BleClient {

    dc.e_2 getClient();

    Object writeBytes(byte[] bytes, Continuation $completion);

    Object connect(Continuation $completion);

    Object readState(Continuation $completion);

    Object disconnect(Continuation $completion);
}
