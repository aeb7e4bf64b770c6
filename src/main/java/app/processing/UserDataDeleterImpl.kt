package app.processing

import app.filestore.DeleteRequest
import app.filestore.SecureStorage
import app.keyops.KeyAlias
import app.keyops.KeyDataHandler
import app.keyops.KeyRequest

class UserDataDeleterImpl(
    private val deleteUserDataUseCase: KeyDataHandler,
    private val secureStorage: SecureStorage,
) : Processor {

    override suspend fun process(payload: KeyAlias.ResultPayload) {
        // If this throws, the stored data is not deleted.
        runDeleteUseCase(payload)
        secureStorage.delete(DeleteRequest(payload))
    }

    private suspend fun runDeleteUseCase(payload: KeyAlias.ResultPayload) {
        val request = KeyRequest.Payload(payload)
        deleteUserDataUseCase.handle(request)
    }


}
