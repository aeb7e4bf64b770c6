package app.keystore3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Each method can suspend and may return the coroutine suspension marker instead of a result.
 */
public interface KeyStore {

    @Nullable
    Object saveKey(@NonNull String key, @NonNull Continuation continuation);

    @Nullable
    Object deleteKey(@NonNull String key, @NonNull Continuation continuation);

    @Nullable
    Object updateKey(@NonNull String key, @NonNull Function2 function2, @NonNull Continuation continuation);

}
