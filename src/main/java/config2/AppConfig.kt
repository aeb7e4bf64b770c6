package config2

/**
 * [url] and [publicKey] are the NIA mobile API that the module talks to: the environment's own, unless
 * the config that JS sets names another server (a local stand-in, say).
 */
public data class AppConfig(
    val realm: String,
    val environment: Environment,
    val url: String = environment.url,
    val publicKey: String = environment.publicKey,
) {
    public companion object {
        public var current: AppConfig? = null

        /**
         * Throws IllegalStateException while current is still null.
         */
        public val requireCurrent: AppConfig get() = checkNotNull(current) { "App config was not set" }
    }
}
