package app.tokens

/**
 * The verifier registration token as the registrar sends it (the Authorization of the register
 * call). A blank token can't name a registration, so it fails here, before any key is made.
 */
fun toTokenKey(token: String): String {
    require(token.isNotBlank()) { "Registration token is blank" }
    return token
}
