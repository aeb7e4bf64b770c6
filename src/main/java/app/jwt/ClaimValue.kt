package app.jwt

/**
 * The value of a JWT claim: one string, or a list of strings written as a JSON array.
 */
sealed class ClaimValue {
    data class Single(val value: String) : ClaimValue()

    data class Multiple(val values: List<String>) : ClaimValue()
}
