/*
 * Maps MAC codes to JCA names: fromCode(5) gives HMAC_256, and unknown codes give null.
 */
package app.crypto

enum class MacAlgorithm(val code: Int, val algorithmName: String) {
    HMAC_256(5, "HmacSHA256");

    companion object {
        fun fromCode(code: Int): MacAlgorithm? =
            MacAlgorithm.entries.firstOrNull { it.code == code }
    }
}
