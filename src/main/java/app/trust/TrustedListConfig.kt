package app.trust

import protocol.ProtocolRequest

/**
 * The part of the module config that the trusted-list side keeps (AppConfigRepository passes the
 * trusted-list URL on); only [commonConfig] reaches the ProtocolStep that stores it.
 */
data class TrustedListConfig(val trustedListUrl: String) {
    val commonConfig: ProtocolRequest
        get() = ProtocolRequest(trustedListUrl)
}
