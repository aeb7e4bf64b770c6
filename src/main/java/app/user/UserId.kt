package app.user

/**
 * The access token that the verifier's authorize call returns (AuthorizationResult.user); the
 * unregister, reader-certificate and organization-info calls send it. Also imported as
 * app.model.AuthToken / app.model.UserId by the callers: one concept.
 */
@JvmInline
value class UserId(val value: String)
