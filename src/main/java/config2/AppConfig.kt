package config2

public data class AppConfig(
    val realm: String,
    val environment: Environment,
) {
    public companion object {
        public var current: AppConfig? = null

        /**
         * Throws IllegalStateException while current is still null.
         */
        public val requireCurrent: AppConfig get() = checkNotNull(current) { "App config was not set" }
    }
}
