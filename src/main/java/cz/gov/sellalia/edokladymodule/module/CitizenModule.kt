/*
 * Exposes document sync, mdoc session and proving-history operations to JavaScript as a React
 * Native module. Every bridge method forwards to one of three injected facades and settles its
 * promise only inside that facade's callback, so each call completes asynchronously.
 */
package cz.gov.sellalia.edokladymodule.module

import app.bridge.rejectingDecodingError
import app.bridge.resolvePromise
import android.annotation.SuppressLint
import app.citizen.DocumentSyncService
import app.citizen.EntryStore
import app.citizen.MdocIsoSession
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException

class CitizenModule(
    reactContext: ReactApplicationContext,
    private val documentFacade: DocumentSyncService,
    private val mdocFacade: MdocIsoSession,
    private val provingHistoryFacade: EntryStore,
) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * JavaScript finds this module by the returned name, so renaming NAME breaks every call from
     * the JS side.
     */
    override fun getName() = NAME

    /**
     * Resolves with null once terminateSession calls back; no result value reaches JavaScript.
     */
    @ReactMethod
    fun terminateConnection(promise: Promise) = mdocFacade.terminateSession { promise.resolve(null) }

    @ReactMethod
    @SuppressLint("MissingPermission")
    @Throws(GeneralException.JsonDecoding::class)
    fun sendDeviceResponse(response: String, promise: Promise) = promise.rejectingDecodingError {
        mdocFacade.processResponse(response) { promise.resolve(null)}
    }

    /**
     * Same wrapping as sendDeviceResponse, but through processResponseAsync; the promise resolves
     * with null when it calls back.
     */
    @ReactMethod
    fun sendAuthorizationResponse(response: String, promise: Promise) = promise.rejectingDecodingError {
        mdocFacade.processResponseAsync(response) { promise.resolve(null) }
    }

    @ReactMethod
    fun syncCredentials(documentsToSync: String, promise: Promise) {
        // documentsToSync is forwarded as an unparsed string, and the promise is settled with
        // whatever the callback delivers.
        documentFacade.syncDocuments(documentsToSync) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun syncSupportedDocuments(promise: Promise) {
        documentFacade.reloadStatus { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun getSupportedDocuments(promise: Promise) {
        // Backed by getSyncToken, so whatever its callback delivers is what JavaScript receives
        // here.
        documentFacade.getSyncToken { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun getCredential(docType: String, promise: Promise) {
        documentFacade.fetchDocument(docType) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun getCredentials(promise: Promise) {
        documentFacade.listDocuments { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun removeCredential(docType: String, promise: Promise) {
        documentFacade.deleteDocument(docType) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun getHistoryProvingLog(promise: Promise) {
        provingHistoryFacade.loadEntries { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun setHistoryProvingLog(data: String, promise: Promise) {
        // The raw data string goes to saveEntry; any parsing happens there, not in this module.
        provingHistoryFacade.saveEntry(data) { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun clearHistoryProvingLog(promise: Promise) {
        provingHistoryFacade.clearEntries { promise.resolvePromise(it) }
    }

    /**
     * connectionString goes straight to submitCode; the promise resolves with null once it calls
     * back.
     */
    @ReactMethod
    fun setRemoteFlowConnectionString(connectionString: String, promise: Promise) = mdocFacade.submitCode(connectionString) { promise.resolve(null) }

    @ReactMethod
    @SuppressLint("MissingPermission")
    fun generateQRCode(promise: Promise) {
        // The promise stays pending until mdocFacade invokes this handler, then resolves with the
        // handler's value.
        mdocFacade.registerResultHandler {
            promise.resolve(it)
        }
    }


    companion object {
        private const val NAME = "CitizenModule"
    }
}
