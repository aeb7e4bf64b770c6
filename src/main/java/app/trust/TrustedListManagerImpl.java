/*
 * Implements TrustedListManager by delegation. refresh hands off to the trusted list repository.
 * updateConfig runs the protocol step with the config's common part. setErrorLogger routes errors
 * from the global ErrorReporter to a caller-supplied handler. The two coroutine methods drop their
 * delegates' results and return Unit, or COROUTINE_SUSPENDED while suspended.
 */
package app.trust;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

import app.logging.ErrorReporter;
import app.protocol.ProtocolStep;
import trustedlist.TrustedListRepository;

public final class TrustedListManagerImpl implements TrustedListManager {

    private final ProtocolStep commonConfig;
    private final TrustedListRepository trustedListRepository;

    public TrustedListManagerImpl(ProtocolStep commonConfigProvider,
                                  TrustedListRepository trustedListRepository) {
        super();
        Intrinsics.checkNotNullParameter(commonConfigProvider, "commonConfigProvider");
        Intrinsics.checkNotNullParameter(trustedListRepository, "trustedListRepository");
        this.commonConfig = commonConfigProvider;
        this.trustedListRepository = trustedListRepository;
    }

    @Override
    public Object refresh(Continuation continuation) {
        Object o = trustedListRepository.refreshTrustedList(continuation);
        // If the repository returns COROUTINE_SUSPENDED, that value is passed through unchanged. Any other
        // result is replaced by Unit.
        return (o == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? o : Unit.INSTANCE;
    }

    @Override
    public void setErrorLogger(ErrorHandler logger) {
        Intrinsics.checkNotNullParameter(logger, "logger");
        // The listener is stored on the process-wide ErrorReporter.INSTANCE, so it is shared state
        // outside this object, and each call wraps the handler in a new LoggerListener.
        ErrorReporter.INSTANCE.setListener(new LoggerListener(logger));
    }

    @Override
    public Object updateConfig(TrustedListConfig config, Continuation continuation) {
        Object o = commonConfig.execute(config.getCommonConfig(), continuation);
        // Works like refresh: the step's own result is dropped and callers only ever see Unit once
        // it completes.
        return (o == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? o : Unit.INSTANCE;
    }

    /**
     * Adapts ErrorReporter.Listener to ErrorHandler by passing each throwable through unchanged.
     */
    static final class LoggerListener implements ErrorReporter.Listener {
        private final ErrorHandler logger;

        LoggerListener(ErrorHandler logger) {
            super();
            this.logger = logger;
        }

        @Override
        public void onError(Throwable throwable) {
            // A null throwable fails here, before the handler is called.
            Intrinsics.checkNotNullParameter(throwable, "throwable");
            logger.handleError(throwable);
        }
    }
}
