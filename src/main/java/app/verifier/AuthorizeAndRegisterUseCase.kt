package app.verifier

import app.keys.KeyAlias

/**
 * Autoriza al verificador y, con el identificador de usuario obtenido,
 * consulta el verificador a través del repositorio.
 */
class AuthorizeAndRegisterUseCase(
    private val authorizeVerifierUseCase: AuthorizeVerifierUseCase,
    private val registrationRepository: VerifierRepository
) {
    suspend fun authorizeAndRegister(payload: KeyAlias.ResultPayload) {
        // The fetch needs the id returned by authorization, so authorization must finish first.
        val userId = authorizeVerifierUseCase.authorize(payload)

        registrationRepository.fetchVerifier(userId.value)
    }
}
