package app.document

import arrow.core.Either
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import deviceauth.DeviceKeyPair

/**
 * The credential issuer as the repository sees it; CredentialIssuerClient talks to it over HTTP.
 */
interface IssuerClient {
    /**
     * Requests a credential of docType at audience, bound to deviceKey; documentId is the wallet
     * user id the request carries.
     */
    suspend fun requestDocument(
        audience: String,
        deviceKey: DeviceKeyPair,
        docType: String,
        documentId: String
    ): Either<DocumentError, Document>

    suspend fun fetchIssuerData(): Either<NetworkException, SupportedDocuments>
}
