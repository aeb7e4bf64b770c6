package app.auth

/** The secret of the login one-time passwords, issued at registration. toString shows the value. */
@JvmInline
value class OtpSecret(val value: String) {
    companion object {
        fun validate(value: String): OtpSecret = OtpSecret(value)
    }
}
