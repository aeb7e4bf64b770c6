package app.push

import app.coroutines.AppCoroutineScope
import app.keys.KeyAlias
import app.verifier.sync.VerifierCertificateSync
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Issues the reader-auth certificate of a registered verifier instance (the same use case that
 * register runs after it stores the instance id). Built like app/citizen/ReaderDataCleaner.
 */
class VerifierReaderFacade : KoinComponent {
    private val scope: AppCoroutineScope by inject()
    private val issueVerifierReaderCertificate: VerifierCertificateSync by inject()

    fun issueVerifierReaderCertificate(
        instanceId: String,
        onResult: (Result<Unit>) -> Unit,
    ) {
        scope.launch {
            onResult(
                runCatching {
                    issueVerifierReaderCertificate.syncReaderCertificate(KeyAlias.ResultPayload(instanceId))
                },
            )
        }
    }
}
