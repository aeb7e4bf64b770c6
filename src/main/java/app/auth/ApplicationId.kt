package app.auth

/** The application id that the NIA mobile API issues at registration. */
@JvmInline
value class ApplicationId(val value: String) {
    companion object {
        fun validate(value: String): ApplicationId = ApplicationId(value)
    }
}
