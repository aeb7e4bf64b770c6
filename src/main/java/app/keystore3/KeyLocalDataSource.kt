/*
 * Local key source: KeyStore's suspending key operations plus a suspending loadKey.
 */
package app.keystore3

interface KeyLocalDataSource : KeyStore {

    suspend fun loadKey()
}
