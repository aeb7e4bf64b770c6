/*
 * Saves registration data (application id, OTP secret, partition id) in an encrypted preferences
 * store and reads it back as RegistrationData. The store is built on first access, so the master
 * key is fetched only once storage is actually used. loadConfig treats a stored application id as
 * the sign that a configuration exists, and returns null without reading anything else when it is
 * absent.
 */
package app.secure

import android.content.Context
import app.auth.ApplicationId
import app.auth.OtpSecret
import app.auth.PartitionId
import app.auth.RegistrationData
import app.crypto2.MasterKeyManager
import device.DeviceLocalDataSource
import security.prefs.EncryptedPreferences
import security.prefs.EncryptedPreferences.KeyEncryptionScheme
import security.prefs.EncryptedPreferences.ValueEncryptionScheme

class SecureStorage(
    private val context: Context,
) : DeviceLocalDataSource {
    /**
     * Lazy creation defers key retrieval and file setup until the first read or write.
     */
    private val store: EncryptedPreferences by lazy { createStore() }

    override suspend fun clear() {
        store.edit {
            // Removes every entry in this store, including all three registration fields.
            clear()
        }
    }

    override suspend fun saveConfig(config: RegistrationData) {
        store.edit {
            putString(APPLICATION_ID_KEY, config.applicationId.value)
            putString(OTP_SECRET_KEY, config.otpSecret.value)
            putInt(PARTITION_ID_KEY, config.partitionId.value)
        }
    }

    override suspend fun hasApplicationId(): Boolean {
        return store.getString(APPLICATION_ID_KEY, null) != null
    }

    override suspend fun loadConfig(): RegistrationData? {
        if (!hasApplicationId()) return null

        // If the secret or partition id is absent, an empty string or 0 is passed to validate
        // instead.
        return RegistrationData(
            applicationId = ApplicationId.validate(store.getString(APPLICATION_ID_KEY, null) ?: ""),
            otpSecret = OtpSecret.validate(store.getString(OTP_SECRET_KEY, null) ?: ""),
            partitionId = PartitionId.validate(store.getInt(PARTITION_ID_KEY, 0)),
        )
    }

    private fun createStore(): EncryptedPreferences {
        // Keys use deterministic AES-SIV so the same key name always maps to the same stored
        // entry, while values use AES-GCM.
        return EncryptedPreferences.create(
            name = "com.elnovan.main",
            masterKeyProvider = { MasterKeyManager.getOrCreateMasterKey() },
            context = context,
            keyEncryptionScheme = KeyEncryptionScheme.AES256_SIV,
            valueEncryptionScheme = ValueEncryptionScheme.AES256_GCM,
        )
    }

    companion object {
        private const val APPLICATION_ID_KEY = "application_id"
        private const val OTP_SECRET_KEY = "otp_secret"
        private const val PARTITION_ID_KEY = "partition_id"
    }
}
