/*
 * Exposes reader operations to React Native JavaScript as the native module "ReaderModule". Each
 * call goes to one of four facades: readerFacade handles QR input, document sharing and the
 * connection, the two verifier facades take an instance id, and citizenReaderFacade manages the
 * wallet reader certificate. Most methods settle the promise inside a facade callback through
 * resolvePromise, while three resolve with null instead. Sharing is a round trip:
 * shareDeviceResponseDocuments launches the facade's intent for a result, and the listener
 * registered at construction reports its return to readerFacade.onShareCompleted.
 */
package cz.gov.sellalia.edokladymodule.module

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import app.bridge.rejectingDecodingError
import app.bridge.resolvePromise
import app.citizen.ReaderDataCleaner
import app.push.VerifierFacade
import app.push.VerifierReaderFacade
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import documentevents.ReaderFacade

class ReaderModule(
    reactContext: ReactApplicationContext,
    private val readerFacade: ReaderFacade,
    private val citizenReaderFacade: ReaderDataCleaner,
    private val verifierReaderFacade: VerifierReaderFacade,
    private val verifierFacade: VerifierFacade
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Receives every activity result delivered to this React context and acts only on the share
     * request code. It does not inspect resultCode or data, so a cancelled share also reaches
     * onShareCompleted.
     */
    private val activityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            // 2856101 is the request code used when starting the share activity
            if (requestCode == 2856101) {
                readerFacade.onShareCompleted()
            }
        }
    }

    init {
        // The listener is registered once per module instance and is never removed in this class,
        // so it stays attached for the module's lifetime.
        reactContext.addActivityEventListener(activityEventListener)
    }

    override fun getName() = NAME

    @ReactMethod
    @SuppressLint("MissingPermission")
    @Throws(GeneralException.JsonDecoding::class)
    fun performQRLorlaTro(qrContent: String, data: String, verifierInstanceId: String?, promise: Promise) {
        // resolve(null) runs only if performQRLorlaTro returns normally. An exception thrown
        // inside the block skips the resolve and is left to the wrapper.
        promise.rejectingDecodingError {
            readerFacade.performQRLorlaTro(qrContent, data, verifierInstanceId)
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun shareDeviceResponseDocuments(allowedDocuments: String, documentsFileName: String, promise: Promise) {
        readerFacade.shareDeviceResponseDocuments(
            allowedDocuments,
            documentsFileName,
            { requireNotNull(currentActivity).startActivityForResult(it, 2856101) },
            { promise.resolvePromise(it) }
        )
    }

    @ReactMethod
    fun clearDeviceResponseToShare(promise: Promise) {
        readerFacade.clearDeviceResponse()
        // Resolves right after the clear call returns, with no result value.
        promise.resolve(null)
    }

    @ReactMethod
    @SuppressLint("MissingPermission")
    fun terminateConnection(promise: Promise) {
        // The promise stays pending until the facade invokes its completion callback.
        readerFacade.terminateConnection { promise.resolve(null) }
    }

    @ReactMethod
    fun issueVerifierReaderCertificate(instanceId: String, promise: Promise) {
        verifierReaderFacade.issueVerifierReaderCertificate(instanceId) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun getOrganizationDatasets(instanceId: String, promise: Promise) {
        verifierFacade.getOrganizationDatasets(instanceId) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun syncOrganizationDatasets(instanceId: String, promise: Promise) {
        verifierFacade.syncOrganizationDatasets(instanceId) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun clearWalletReaderCertificate(promise: Promise) {
        citizenReaderFacade.clearReaderStore { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun unregisterWalletReaderRegistration(promise: Promise) {
        citizenReaderFacade.deleteCitizenRegistry { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun hasWalletReaderCertificate(promise: Promise) {
        citizenReaderFacade.hasReader { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun issueWalletReaderCertificate(promise: Promise) {
        citizenReaderFacade.issueWalletReaderCertificate { promise.resolvePromise(it) }
    }

    companion object {
        private const val NAME = "ReaderModule"
    }
}
