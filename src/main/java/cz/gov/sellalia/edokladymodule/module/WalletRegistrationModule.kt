/*
 * Exposes wallet registration to React Native JavaScript as "WalletRegistrationModule". Every call
 * except clear goes to the IdentityRepository facade, and clear goes to
 * CitizenDataCleaner.deleteAllData. Each method settles its promise only in the facade callback
 * through resolvePromise.
 */
package cz.gov.sellalia.edokladymodule.module

import app.bridge.resolvePromise
import app.citizen.CitizenDataCleaner
import app.citizen.IdentityRepository
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class WalletRegistrationModule(
    reactContext: ReactApplicationContext,
    private val citizenFacade: CitizenDataCleaner,
    private val walletRegistrationFacade: IdentityRepository
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = NAME

    @ReactMethod
    fun authorize(niaToken: String, promise: Promise) {
        // authorize hands the token to fetchCitizenId and keeps nothing in this class. Storing the
        // token is done separately by register.
        walletRegistrationFacade.fetchCitizenId(niaToken) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun checkStatus(promise: Promise) {
        walletRegistrationFacade.checkSessionActive { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun clear(promise: Promise) {
        citizenFacade.deleteAllData { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun getInstanceId(promise: Promise) {
        walletRegistrationFacade.loadStoredValue { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun getProfile(promise: Promise) {
        walletRegistrationFacade.loadCitizenProfile { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun isRegistered(promise: Promise) {
        walletRegistrationFacade.hasStoredValue { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun register(niaToken: String, instanceId: String?, promise: Promise) {
        // instanceId is nullable and is passed to storeNiaData as is, so JavaScript may omit it.
        walletRegistrationFacade.storeNiaData(niaToken, instanceId) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun unregister(promise: Promise) {
        // unregister ends the session through clearSession, while clear wipes data through the
        // separate cleaner facade, and neither call invokes the other.
        walletRegistrationFacade.clearSession { promise.resolvePromise(it) }
    }

    companion object {
        private const val NAME = "WalletRegistrationModule"
    }
}
