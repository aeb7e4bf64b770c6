package history;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending history operations; each may return COROUTINE_SUSPENDED instead of a result.
 */
public interface HistoryRepository {
    Object addEntry(String str, Continuation<? super Unit> continuation);

    Object clearHistory(Continuation<? super Unit> continuation);

    Object getHistory(Continuation continuation);
}
