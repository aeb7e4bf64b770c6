/*
 * Exposes verifier registration to React Native JavaScript as "VerifierRegistrationModule". Every
 * call goes to the PushRegistry facade except clear, which goes to VerifierFacade. Each method
 * settles its promise only through the facade's callback via resolvePromise, and none resolves
 * directly.
 */
package cz.gov.sellalia.edokladymodule.module

import app.bridge.resolvePromise
import app.push.PushRegistry
import app.push.VerifierFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class VerifierRegistrationModule(
    reactContext: ReactApplicationContext,
    private val verifierFacade: VerifierFacade,
    private val verifierRegistrationFacade: PushRegistry
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = NAME

    @ReactMethod
    fun register(token: String, promise: Promise) {
        verifierRegistrationFacade.resolveToken(token) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun unregister(instanceId: String, promise: Promise) {
        // unregister passes the instance id to saveInstance, and the promise carries whatever that
        // call reports back.
        verifierRegistrationFacade.saveInstance(instanceId) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun clear(instanceId: String, promise: Promise) {
        verifierFacade.clear(instanceId) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun checkVerifiersStatus(promise: Promise) {
        // Takes no instance id, unlike clear and unregister, so it is not tied to a single
        // verifier instance.
        verifierRegistrationFacade.fetchRegistration { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun getProfiles(promise: Promise) {
        verifierRegistrationFacade.loadList { promise.resolvePromise(it) }
    }

    companion object {
        private const val NAME = "VerifierRegistrationModule"
    }
}
