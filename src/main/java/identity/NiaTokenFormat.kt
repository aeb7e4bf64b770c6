package identity

import app.auth.NiaToken

/**
 * The NIA token as the registration API takes it. The JS side hands over the token that the NIA
 * sign-in returned, and it is forwarded unchanged; an empty or invalid token is refused by the
 * server (invalid_nia_token).
 */
fun String.formattedByMobileNationality(): NiaToken = NiaToken.create(NiaToken.validate(this))
