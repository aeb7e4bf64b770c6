package app.keystore3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.coroutines.Continuation;

/**
 * Returns Object because the method may suspend and hand back the coroutine marker.
 */
public interface KeyRepository {

    @Nullable
    Object loadKey(@NonNull Continuation continuation);
}
