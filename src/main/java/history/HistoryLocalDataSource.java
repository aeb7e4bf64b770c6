package history;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending storage for history entries; each method takes a coroutine continuation.
 */
public interface HistoryLocalDataSource {
    Object getAll(Continuation continuation);

    Object insert(String str, Continuation<? super Unit> continuation);

    Object clearAll(Continuation<? super Unit> continuation);
}
