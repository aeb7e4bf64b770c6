package protocol

/**
 * The common (library) config that a ProtocolStep stores and hands back: the trusted-list base URL.
 * TrustedListConfig.commonConfig builds it from the module config, and the trusted-list source
 * reads [url] back to resolve "trusted-list" against it.
 */
data class ProtocolRequest(val url: String)
