package app.keystore3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.coroutines.Continuation;

/**
 * Key store that can also load a key.
 */
public interface KeyLocalDataSource extends KeyStore {

    @Nullable
    Object loadKey(@NonNull Continuation continuation);
}
