/*
 * Passes each history operation to HistoryLocalDataSource. getHistory returns the data source's
 * result as it is, while addEntry and clearHistory reduce a completed result to Unit.
 */
package history;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HistoryRepositoryImpl implements HistoryRepository {
    private final HistoryLocalDataSource localDataSource;

    public HistoryRepositoryImpl(HistoryLocalDataSource historyLocalDataSource) {
        Intrinsics.checkNotNullParameter(historyLocalDataSource, "historyLocalDataSource");
        this.localDataSource = historyLocalDataSource;
    }

    @Override
    public Object getHistory(Continuation continuation) {
        return this.localDataSource.getAll(continuation);
    }

    @Override
    public Object addEntry(String str, Continuation<? super Unit> continuation) {
        Object objInsert = this.localDataSource.insert(str, continuation);
        // COROUTINE_SUSPENDED must pass through unchanged so the caller suspends; only a completed
        // result is replaced by Unit.
        return objInsert == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objInsert : Unit.INSTANCE;
    }

    @Override
    public Object clearHistory(Continuation<? super Unit> continuation) {
        Object objClearAll = this.localDataSource.clearAll(continuation);
        return objClearAll == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objClearAll : Unit.INSTANCE;
    }
}
