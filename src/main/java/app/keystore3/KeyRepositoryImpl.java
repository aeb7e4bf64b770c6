/*
 * KeyRepository that forwards loadKey to a KeyLocalDataSource using the compiled coroutine calling
 * convention.
 */
package app.keystore3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

public final class KeyRepositoryImpl implements KeyRepository {

    @NonNull
    private final KeyLocalDataSource localDataSource;

    public KeyRepositoryImpl(@NonNull KeyLocalDataSource keyLocalDataSource) {
        Intrinsics.checkNotNullParameter(keyLocalDataSource, "keyLocalDataSource");
        this.localDataSource = keyLocalDataSource;
    }

    @Nullable
    @Override
    public Object loadKey(@NonNull Continuation continuation) {
        @Nullable final Object loadKeyResult = localDataSource.loadKey(continuation);
        // If the data source suspended, its marker is passed up so the caller suspends too;
        // otherwise the call has completed and Unit is returned in place of its result.
        if (loadKeyResult == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return loadKeyResult;
        } else {
            return Unit.INSTANCE;
        }
    }
}
