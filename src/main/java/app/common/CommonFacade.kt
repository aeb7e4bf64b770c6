package app.common

import app.config2.AppConfigSerializer
import app.config4.DeviceConfigJsonCodec
import app.coroutines.AppCoroutineScope
import app.trust.TrustedListManager
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

// Component through which the dependencies of this file are resolved
private val koinComponent: KoinComponent = object : KoinComponent {}

/**
 * CommonModule's facade: the library-wide jobs (module config, trusted list). Each method returns
 * at once; onResult runs later on the app scope, with thrown exceptions delivered as
 * Result.failure, as the other facades do.
 */
class CommonFacade {
    private val scope: AppCoroutineScope by koinComponent.inject()
    private val trustedListManager: TrustedListManager by koinComponent.inject()
    private val appConfigSerializer: AppConfigSerializer by koinComponent.inject()

    /**
     * Fetches the trusted list from the configured URL and replaces the stored one. Before
     * setModuleConfig has run, the config lookup fails with MissingConfigItem.
     */
    fun syncTrustedList(onResult: (Result<Unit>) -> Unit) {
        scope.launch {
            onResult(runCatching { trustedListManager.refresh() })
        }
    }

    /**
     * Decodes the JS config JSON and stores it; the serializer passes the trusted-list URL on to
     * the trusted-list side. A malformed config fails with JsonDecoding before anything is stored.
     */
    fun setModuleConfig(config: String, onResult: (Result<Unit>) -> Unit) {
        scope.launch {
            onResult(runCatching {
                appConfigSerializer.serialize(DeviceConfigJsonCodec.instance.decodeConfig(config))
            })
        }
    }
}
