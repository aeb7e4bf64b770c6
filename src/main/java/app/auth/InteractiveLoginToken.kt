package app.auth

/** The NIA access token that JS hands to register. */
@JvmInline
value class InteractiveLoginToken(val value: String) {
    companion object {
        fun validate(value: String): InteractiveLoginToken = InteractiveLoginToken(value)
    }
}
