/*
 * Runs a retrieval session over BLE by forwarding each session hook to a BleClient: opening reads
 * state, messages are written as raw bytes, awaitConnection calls disconnect, and readLorlaTro
 * calls connect. The second constructor builds a BleSession wired with a StartStateWriter and a
 * GattDisconnector. Most forwarding methods follow the Kotlin suspend convention. They pass the
 * suspension marker up unchanged so the caller resumes later, and otherwise return Unit.
 */
package app.ble;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import device.retrieval.RetrievalSession;

import app.events.Disconnection;

import kotlinx.coroutines.flow.Flow;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BleSetupTask extends RetrievalSession {

    private final BleClient bleClient;
    private final Flow<Disconnection> gatt;

    public BleSetupTask(final RetrievalSession.Params params, final RetrievalSession.Dependencies dependencies, final BleClient bleClient) {
        super(params, dependencies);
        this.bleClient = bleClient;
        // Fetched once at construction and returned by getScope on every call.
        this.gatt = bleClient.getClient();
    }

    public BleSetupTask(final Context context, final RetrievalSession.Params params, final RetrievalSession.Dependencies dependencies) {
        this(params, dependencies, new BleSession(dependencies.getAppDispatchers(), context, params, new StartStateWriter(), new GattDisconnector()));
    }

    @Nullable
    @Override
    public Object openConnection(final Continuation $completion) {
        final Object result = bleClient.readState($completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // Any non-suspended result of readState is dropped, so callers only see Unit.
        return Unit.INSTANCE;
    }

    @Override
    public Flow<Disconnection> getScope() {
        return gatt;
    }

    @Override
    protected Object handleMessage(final CborCollection msg, final Continuation $completion) {
        // The message's CBOR bytes go to the client unchanged.
        final Object result = bleClient.writeBytes(msg.getBytes(), $completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Nullable
    @Override
    public Object awaitConnection(@NotNull final Continuation $completion) {
        final Object result = bleClient.disconnect($completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @NotNull
    @Override
    protected Object readLorlaTro(@NotNull final Continuation $completion) {
        // Unlike the other hooks, connect's result is returned as is, not replaced by Unit.
        return bleClient.connect($completion);
    }

}
