/*
 * Exposes identity operations as callback calls. Each public method launches a coroutine on the
 * injected AppCoroutineScope and runs one collaborator call inside runCatching. It then hands the
 * outcome to onResult, so exceptions arrive as Result failures instead of propagating. Koin
 * resolves the collaborators lazily on first use. No mutable state is shared and no call order is
 * required.
 */
package app.citizen

import app.coroutines.AppCoroutineScope
import identity.LocalStorage
import identity.ProfileService
import identity.SessionChecker
import identity.SessionClearer
import identity.StoreWriter
import app.instanceid.InstanceIdRepository
import mapping.InstanceIdMapper
import app.keys.KeyAlias.InstanceStatusRequest as KeyAlias
import app.model.InstanceState
import identity.formattedByMobileNationality
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class IdentityRepository {
    private val scope: AppCoroutineScope by koinComponent().inject()
    private val storeWriter: StoreWriter by koinComponent().inject()
    private val profileService: ProfileService by koinComponent().inject()
    private val sessionChecker: SessionChecker by koinComponent().inject()
    private val localStorage: LocalStorage by koinComponent().inject()
    private val sessionClearer: SessionClearer by koinComponent().inject()
    private val valueStore: InstanceIdRepository by koinComponent().inject()

    fun fetchCitizenId(niaToken: String, onResult: (Result<String>) -> Unit) {
        scope.launch {
            onResult(runCatching {
                // The token is normalised with formattedByMobileNationality here and in
                // storeNiaData, so lookups and writes see the same form.
                profileService.fetchCitizenId(niaToken.formattedByMobileNationality()).value
            })
        }
    }

    fun checkSessionActive(onResult: (Result<Boolean>) -> Unit) {
        scope.launch {
            // Only ACTIVE yields true; any other state is a success with false.
            onResult(runCatching { sessionChecker.check().state == InstanceState.ACTIVE })
        }
    }

    fun loadCitizenProfile(onResult: (Result<String>) -> Unit) {
        scope.launch {
            onResult(runCatching {
                // first() reads just the flow's current value; a null profile becomes an
                // IllegalStateException failure through error.
                localStorage.profileFlow().first()?.let { InstanceIdMapper.map(it) }
                    ?: error("Citizen profile is missing in local storage")
            })
        }
    }

    fun loadStoredValue(onResult: (Result<String?>) -> Unit) {
        scope.launch {
            // When no id is stored this is a success holding null, not a failure.
            onResult(runCatching { valueStore.findCitizenId()?.value })
        }
    }

    fun hasStoredValue(onResult: (Result<Boolean>) -> Unit) {
        scope.launch {
            onResult(runCatching { valueStore.findCitizenId() != null })
        }
    }

    fun storeNiaData(niaToken: String, instanceId: String?, onResult: (Result<Unit>) -> Unit) {
        scope.launch {
            onResult(runCatching {
                // A null instanceId gives write a null alias rather than failing.
                val keyAlias = instanceId?.let(::KeyAlias)
                storeWriter.write(
                    niaToken.formattedByMobileNationality(),
                    keyAlias
                )
            })
        }
    }

    fun clearSession(onResult: (Result<Unit>) -> Unit) {
        scope.launch {
            onResult(runCatching { sessionClearer.clear() })
        }
    }
}
