/*
 * Wraps verifier work as callback-style calls: each public method launches a coroutine in the
 * injected app scope, runs one suspending operation, and hands its outcome to the caller's
 * callback as a Result. Methods return before the work finishes, and calls share no state beyond
 * the injected dependencies.
 */
package app.push

import app.coroutines.AppCoroutineScope
import app.keys.KeyAlias
import app.profiles.ProfileEncoder
import app.tokens.toTokenKey
import app.verifier.AuthorizeAndRegisterUseCase
import app.verifier.VerifierCleaner
import app.verifier.VerifierRegistrar
import app.verifier.VerifierRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

// The facade of the verifier registration jobs; the "token" is the verifier registration token.
class PushRegistry : KoinComponent {
    // Dependencies are resolved lazily on first access.
    private val scope: AppCoroutineScope by inject()
    private val registrar: VerifierCleaner by inject()
    private val lookupApi: VerifierRegistrar by inject()
    private val storage: AuthorizeAndRegisterUseCase by inject()
    private val listSource: VerifierRepository by inject()

    fun fetchRegistration(onResult: (Result<Unit>) -> Unit) {
        // Calls deactivateExpired on the cleaner; any exception becomes a failed Result instead of
        // propagating into the scope.
        scope.launch { onResult(runCatching { registrar.deactivateExpired() }) }
    }

    fun loadList(onResult: (Result<String>) -> Unit) {
        scope.launch {
            onResult(
                runCatching {
                    // Only the first emission is taken, so later changes are not reported.
                    ProfileEncoder.INSTANCE.encodeProfiles(listSource.observeVerifiers().first())
                },
            )
        }
    }

    fun resolveToken(
        token: String,
        onResult: (Result<String>) -> Unit,
    ) {
        scope.launch {
            onResult(
                runCatching {
                    // The conversion runs inside runCatching, so an exception from toTokenKey is
                    // also reported through onResult.
                    val tokenKey = toTokenKey(token)
                    lookupApi.registerVerifier(tokenKey).value
                },
            )
        }
    }

    fun saveInstance(
        instanceId: String,
        onResult: (Result<Unit>) -> Unit,
    ) {
        scope.launch {
            // The instance id is wrapped as a KeyAlias.ResultPayload before authorization; on
            // success the callback receives Unit.
            onResult(runCatching { storage.authorizeAndRegister(KeyAlias.ResultPayload(instanceId)) })
        }
    }
}
