package app.auth

/** What a registration returns: the data that later logins need. */
data class DeviceRegistrationResponse(
    val registrationData: RegistrationData,
)
