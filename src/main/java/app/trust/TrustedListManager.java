package app.trust;

import Eb.e_2;

/**
 * Entry points for changing trust configuration, refreshing the trusted list and receiving errors.
 */
public interface TrustedListManager {

    Object updateConfig(TrustConfig config, e_2 continuation);

    Object refresh(e_2 continuation);
    void setErrorLogger(ErrorHandler errorHandler);
}
