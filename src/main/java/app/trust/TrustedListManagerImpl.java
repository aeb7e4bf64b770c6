package app.trust;

import Ab.B_2;

import Eb.e_2;

import Pb.s_2;

import app.logging.ErrorReporter;
import app.protocol.ProtocolStep;
import trustedlist.TrustedListRepository;

/**
 * Delegates configuration to a ProtocolStep and refreshing to the trusted list repository.
 */
public final class TrustedListManagerImpl implements TrustedListManager {

    private final ProtocolStep commonConfig;
    private final TrustedListRepository trustedListRepository;

    public TrustedListManagerImpl(ProtocolStep commonConfigProvider,
                                  TrustedListRepository trustedListRepository) {
        super();
        s_2.g(commonConfigProvider, "commonConfigProvider");
        s_2.g(trustedListRepository, "trustedListRepository");
        this.commonConfig = commonConfigProvider;
        this.trustedListRepository = trustedListRepository;
    }

    @Override
    public Object refresh(e_2 continuation) {
        Object o = trustedListRepository.refresh(continuation);
        // If the repository returns Fb.b_2.f(), that value is passed through unchanged. Any other
        // result is replaced by B_2.a.
        return (o == Fb.b_2.f()) ? o : B_2.a;
    }

    @Override
    public void setErrorLogger(ErrorHandler logger) {
        s_2.g(logger, "logger");
        // The listener is set on the shared ErrorReporter.INSTANCE, so the change reaches everyone
        // who uses that reporter.
        ErrorReporter.INSTANCE.setListener(new LoggerListener(logger));
    }

    @Override
    public Object updateConfig(TrustConfig config, e_2 continuation) {
        // Only config.getCommonConfig() is passed on, and the result follows the same pass-through
        // rule as refresh.
        Object o = commonConfig.execute(config.getCommonConfig(), continuation);
        return (o == Fb.b_2.f()) ? o : B_2.a;
    }

    /**
     * Adapts an ErrorHandler to ErrorReporter.Listener by forwarding each throwable to it.
     */
    static final class LoggerListener implements ErrorReporter.Listener {
        private final ErrorHandler logger;

        LoggerListener(ErrorHandler logger) {
            super();
            this.logger = logger;
        }

        @Override
        public void onError(Throwable throwable) {
            s_2.g(throwable, "throwable");
            logger.handleError(throwable);
        }
    }
}
