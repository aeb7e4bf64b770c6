package database

/**
 * Supplies the SQLCipher key of the app's encrypted databases (citizen, common, user). Bound in
 * Koin as app.database.DatabaseKeyProvider.
 */
interface PasswordProvider {
    suspend fun provide(): KeyResult
}

/**
 * The database key; SQLCipher takes its raw bytes as the passphrase.
 */
class KeyResult(val passphrase: ByteArray) {
    fun toBytes(): ByteArray = passphrase
}

/**
 * Reads the key, turning a failure into a failed Result so the caller decides whether to rethrow.
 */
suspend fun getOrCreateKey(passwordProvider: PasswordProvider): Result<KeyResult> =
    runCatching { passwordProvider.provide() }
