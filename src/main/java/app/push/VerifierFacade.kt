package app.push

import app.coroutines.AppCoroutineScope
import app.filestore.FileEntry
import app.filestore.SecureStorage
import app.keys.KeyAlias
import app.keys.KeyAliasHolder
import app.organizationinfo.OrganizationInfoApi
import app.processing.Processor
import app.result.unwrap
import app.verifier.AuthorizeVerifierUseCase
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The verifier jobs that work on one registered instance: local clearing and its organization
 * datasets. Built like app/citizen/ReaderDataCleaner: dependencies resolved lazily, every job runs
 * on the app scope, and any failure reaches onResult instead of being thrown.
 */
class VerifierFacade : KoinComponent {
    private val scope: AppCoroutineScope by inject()
    private val deleteVerifierData: Processor by inject()
    private val authorizeVerifier: AuthorizeVerifierUseCase by inject()
    private val organizationInfoApi: OrganizationInfoApi by inject()
    private val secureStorage: SecureStorage by inject()

    // Deletes only local data (keys, files, instance id and, by the cascade, the profile).
    fun clear(
        instanceId: String,
        onResult: (Result<Unit>) -> Unit,
    ) {
        scope.launch {
            onResult(runCatching { deleteVerifierData.process(KeyAlias.ResultPayload(instanceId)) })
        }
    }

    /**
     * The datasets need the access token, so the instance is authorized first. The text is kept
     * in the instance's own folder, so clearing the instance removes it too.
     */
    fun syncOrganizationDatasets(
        instanceId: String,
        onResult: (Result<Unit>) -> Unit,
    ) {
        scope.launch {
            onResult(
                runCatching {
                    val payload = KeyAlias.ResultPayload(instanceId)
                    val token = authorizeVerifier.authorize(payload)
                    val info = organizationInfoApi.fetchUrl(token.value).unwrap()
                    secureStorage.writeFile(
                        FileEntry(ORGANIZATION_DATASETS, info.content.value.encodeToByteArray()),
                        KeyAliasHolder(payload),
                    )
                },
            )
        }
    }

    // The text last synced for the instance, or null when none was synced.
    fun getOrganizationDatasets(
        instanceId: String,
        onResult: (Result<String?>) -> Unit,
    ) {
        scope.launch {
            onResult(
                runCatching {
                    secureStorage
                        .readFile(ORGANIZATION_DATASETS, KeyAliasHolder(KeyAlias.ResultPayload(instanceId)))
                        ?.bytes
                        ?.decodeToString()
                },
            )
        }
    }

    private companion object {
        const val ORGANIZATION_DATASETS = "organization_info"
    }
}
