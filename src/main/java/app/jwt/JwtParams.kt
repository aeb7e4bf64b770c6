/*
 * Input for one token: an optional issuer, an audience, ordered claims and an optional typ header.
 */
package app.jwt

data class JwtParams(
    val issuer: String?,
    val audience: String,
    val claims: List<Claim>,
    val headers: Headers
) {
    companion object

    data class Headers(val typ: String?)
}
