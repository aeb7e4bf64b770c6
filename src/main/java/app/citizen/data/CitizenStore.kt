package app.citizen.data

/**
 * The citizen's locally stored data as one unit, for WalletRegistrationModule.clear: [convert]
 * wipes it (keys, mdoc folder, CitizenDatabase, prefs, the wallet instance). Implemented by
 * app.callback.UserDataCleaner.
 */
interface CitizenStore {
    suspend fun convert()
}
