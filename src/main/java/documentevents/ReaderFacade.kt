package documentevents

import android.content.Intent
import app.coroutines.AppCoroutineScope
import app.coroutines.AppDispatchers
import app.handover.session.ReaderSessionStep
import app.mdoc.DataElementId
import app.mdoc.DocumentType
import app.mdoc.NamespaceValue
import app.network2.ServiceClient
import app.options.DocumentRequest
import app.options.ServiceOptions
import app.util.JsonConfig
import app.zaltalio.ZaltaLioPresenter
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import document.request.DocumentRequestJson
import kotlinx.serialization.builtins.ListSerializer
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import qa.ShareDocumentsController

/**
 * The reader's side of a proximity presentation, as ReaderModule sees it: one [ZaltaLioPresenter]
 * (QR engagement, BLE GATT server, device request and the validated response) and the share
 * controller for the last response. Events go to JS through the two callbacks that
 * SellaliaPackage passes: [sendReaderEvent] for READ, [sendCommonEvent] for errors and
 * disconnections.
 */
class ReaderFacade(
    private val sendReaderEvent: (Any) -> Unit,
    private val sendCommonEvent: (Any) -> Unit,
) : KoinComponent {

    // Built on first use, so creating the React package does not need Koin started yet.
    private val presenter: ZaltaLioPresenter by lazy {
        ZaltaLioPresenter(Dependencies(), { sendReaderEvent(it) }, sendCommonEvent)
    }

    private val shareController: ShareDocumentsController by lazy { get() }

    /**
     * ReaderModule.performQRLorlaTro: [data] is the JSON list of requested documents. A malformed
     * one throws GeneralException.JsonDecoding here, to the module, which declares it; the
     * retrieval itself goes on in the presenter and ends in a READ or an error event.
     */
    @Throws(GeneralException.JsonDecoding::class)
    fun performQRLorlaTro(qrContent: String, data: String, verifierInstanceId: String?) {
        val requests = try {
            JsonConfig.getJson().decodeFromString(ListSerializer(DocumentRequestJson.serializer()), data)
        } catch (e: Exception) {
            throw GeneralException.JsonDecoding(e)
        }
        presenter.startZaltaLio(qrContent, ServiceOptions(requests.map { it.toDocumentRequest() }), verifierInstanceId)
    }

    /** ReaderModule.shareDeviceResponseDocuments: shares elements of the last validated response. */
    fun shareDeviceResponseDocuments(
        allowedDocuments: String,
        documentsFileName: String,
        startActivityForResult: (Intent) -> Unit,
        onResult: (Result<Unit>) -> Unit,
    ) {
        val response = presenter.isoData
            ?: return onResult(Result.failure(IllegalStateException("No device response to share")))
        shareController.shareDocuments(allowedDocuments, response, documentsFileName, startActivityForResult, onResult)
    }

    /** ReaderModule.clearDeviceResponseToShare: forgets the last response. */
    fun clearDeviceResponse() {
        presenter.isoData = null
    }

    /** ReaderModule.terminateConnection: ends the session; onSuccess runs once it is closed. */
    fun terminateConnection(onSuccess: () -> Unit) {
        presenter.terminateSession(onSuccess)
    }

    /** The share activity returned: the temporary files go after the controller's timeout. */
    fun onShareCompleted() {
        shareController.scheduleTempCleanup()
    }

    private fun DocumentRequestJson.toDocumentRequest() = DocumentRequest(
        DocumentType.of(documentType),
        namespaces.map { namespace ->
            DocumentRequest.Namespace(
                NamespaceValue.of(namespace.value),
                namespace.dataElements.map { DocumentRequest.Element(DataElementId.of(it.id), it.intentToRetain) },
            )
        },
    )

    /**
     * The presenter's collaborators from Koin. The retrieval service is a factory: each Session
     * reads [repository] once and keeps that instance until it ends. The request signer is made
     * for the verifier instance given (null: the wallet's own reader).
     */
    private inner class Dependencies : ZaltaLioPresenter.DependenciesProvider {
        override val sessionConfig: AppDispatchers get() = get()
        override val networkConfig: AppCoroutineScope get() = get()
        override val repository: ServiceClient get() = get()
        override fun createDocumentRequest(data: String?): ReaderSessionStep = get { parametersOf(data) }
    }
}
