package app.document2

import app.config2.AppConfigSerializer
import app.document.Document
import app.document.DocumentDecoder
import app.document.DocumentError
import app.document.IssuerClient
import app.document.SupportedDocuments
import app.document.unwrapCredential
import app.documents.supported.toSupportedDocuments
import errors.ApiErrorCode
import app.network.HttpClientProvider
import app.http.NetworkJson
import app.request.applyDocumentId
import arrow.core.Either
import arrow.core.nonFatalOrThrow
import arrow.core.raise.Raise
import arrow.core.raise.either
import arrow.core.raise.recover
import cz.gov.sellalia.citizen.document.CredentialIssuerDocumentNotFoundException
import cz.gov.sellalia.citizen.document.CredentialIssuerInvalidProofException
import cz.gov.sellalia.citizen.document.CredentialIssuerInvalidRequestException
import cz.gov.sellalia.citizen.document.CredentialIssuerInvalidTokenException
import cz.gov.sellalia.citizen.document.CredentialIssuerUnsupportedCredentialFormatException
import cz.gov.sellalia.citizen.document.CredentialIssuerUnsupportedCredentialTypeException
import cz.gov.sellalia.citizen.document.DocumentApiException
import cz.gov.sellalia.library.common.internal.core.model.exception.NetworkException
import deviceauth.DeviceKeyPair
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.util.Base64
import kotlinx.serialization.decodeFromString

/**
 * Implements IssuerClient over the shared HTTP client: it builds a proof-backed credential
 * request, posts it to the issuer and decodes the reply, and it loads the list of supported
 * documents from a URL taken from app config.
 */
class CredentialIssuerClient(
    private val documentRequestJwtGenerator: ProofProvider,
    private val apiClient: HttpClientProvider,
    private val appConfigProvider: AppConfigSerializer
) : IssuerClient {

    /**
     * Failures come back as DocumentError: transport and HTTP problems become
     * DocumentError.Network, and a 400 whose body carries a known issuer error code becomes
     * DocumentError.Issuer.
     */
    override suspend fun requestDocument(
        audience: String,
        deviceKey: DeviceKeyPair,
        docType: String,
        documentId: String
    ): Either<DocumentError, Document> = either {
        // 1. Get CredentialRequest DTO
        val payload = requestCredential(audience, deviceKey, docType)

        // 2. Send the credential request
        val result = either<NetworkException, GetDocumentSuccessResponse> {
            // A blank audience fails before any request is sent. Because it is not a Status
            // exception, handleStatusError turns it into DocumentError.Network.
            if (audience.isBlank()) {
                raise(NetworkException.InvalidUrl("URL is blank"))
            }
            // Raise signals through a cancellation-type throwable, which nonFatalOrThrow rethrows.
            // The raise calls inside this try therefore still propagate as typed errors rather
            // than being converted by the catch.
            try {
                val response = apiClient.client.request {
                    url(audience)
                    method = HttpMethod.Post
                    setBody(payload)
                    applyDocumentId(documentId)
                }
                // A non-2xx response is raised with the status built by fetchStatus.
                // handleStatusError later reads its status code and body text.
                if (!response.status.isSuccess()) {
                    raise(apiClient.fetchStatus(response))
                }
                // A body that cannot be deserialized throws here. The catch below turns that into
                // a NetworkException, so it surfaces as DocumentError.Network.
                response.body<GetDocumentSuccessResponse>()
            } catch (t: Throwable) {
                raise(apiClient.toNetworkException(t.nonFatalOrThrow()))
            }
        }
        // Unwraps the success response or raises a DocumentError, since handleStatusError never
        // returns.
        val response = bindIssuerResponse(result)

        // 3. Decode the issued document from its base64url CBOR form
        val bytes = Base64.getUrlDecoder().decode(response.document)
        // The decoder's result is returned as is; decode failures are not caught in this method.
        val documents = DocumentDecoder.decode(unwrapCredential(bytes))

        return@either documents
    }

    /**
     * Unlike requestDocument, errors stay as NetworkException here, and a 400 response gets no
     * issuer-code mapping.
     */
    override suspend fun fetchIssuerData(): Either<NetworkException, SupportedDocuments> = either {
        val documentsUrl = fetchSupportedDocuments()

        // Uses the same blank-check, status-check and catch-all pattern as the credential request,
        // but reads the body as raw text for toSupportedDocuments to parse.
        val body = either<NetworkException, String> {
            if (documentsUrl.isBlank()) {
                raise(NetworkException.InvalidUrl("URL is blank"))
            }
            try {
                val response = apiClient.client.request {
                    url(documentsUrl)
                    method = HttpMethod.Get
                }
                if (!response.status.isSuccess()) {
                    raise(apiClient.fetchStatus(response))
                }
                response.body<String>()
            } catch (t: Throwable) {
                raise(apiClient.toNetworkException(t.nonFatalOrThrow()))
            }
        }.bind()

        SupportedDocuments(body.toSupportedDocuments())
    }

    /**
     * The JWT proof is bound to the audience URL and the device key, and the credential type is
     * set to docType.
     */
    private suspend fun requestCredential(
        audience: String,
        deviceKey: DeviceKeyPair,
        docType: String
    ): CredentialRequest {
        val jwt = documentRequestJwtGenerator.createProof(
            audience,
            deviceKey
        )

        return CredentialRequest(
            credentialType = docType,
            proof = CredentialRequest.Proof(jwt = jwt)
        )
    }

    /**
     * The app config is deserialized on every call. The path segment "supported-documents" is
     * appended to its documentsUrl.
     */
    private suspend fun fetchSupportedDocuments(): String = NetworkJson.buildUrl(appConfigProvider.deserialize().documentsUrl,
        "supported-documents"
    )

    // Binds the issuer response; a network failure is turned into a document error.
    private fun <T> Raise<DocumentError>.bindIssuerResponse(result: Either<NetworkException, T>): T =
        recover({ result.bind() }) { handleStatusError(it) }

    // A 400 response carrying a known issuer error code becomes the matching issuer exception;
    // anything else is raised as a network error.
    private fun Raise<DocumentError>.handleStatusError(
        status: NetworkException
    ): Nothing {
        val e = status

        // Only a Status exception with code 400 reaches the parsing below. For example, a Status
        // with 404, or an InvalidUrl, is raised straight away as DocumentError.Network.
        if (e !is NetworkException.Status || e.statusCode != HttpStatusCode.BadRequest.value) {
            raise(DocumentError.Network(e))
        }

        val body = e.bodyAsText
        // If the 400 body is not a valid ErrorResponse, the parse failure itself becomes the
        // DocumentError.Network, and the original Status is not carried along.
        val error = either<NetworkException, ErrorResponse> {
            try {
                apiClient.json.decodeFromString<ErrorResponse>(body)
            } catch (t: Throwable) {
                raise(apiClient.toNetworkException(t.nonFatalOrThrow()))
            }
        }.mapLeft { DocumentError.Network(it) }.bind()

        val code = ApiErrorCode(error.code)

        // Each branch compares the parsed code against one issuer exception's errorCode and keeps
        // the HTTP status code. An unknown code falls through to a network error that wraps the
        // original 400 Status.
        val invalidRequestException: DocumentApiException = when {
            code == CredentialIssuerDocumentNotFoundException.errorCode -> {
                CredentialIssuerDocumentNotFoundException(e.statusCode)
            }
            code == CredentialIssuerInvalidRequestException.errorCode -> {
                CredentialIssuerInvalidRequestException(e.statusCode)
            }
            code == CredentialIssuerInvalidTokenException.errorCode -> {
                CredentialIssuerInvalidTokenException(e.statusCode)
            }
            code == CredentialIssuerUnsupportedCredentialTypeException.errorCode -> {
                CredentialIssuerUnsupportedCredentialTypeException(e.statusCode)
            }
            code == CredentialIssuerUnsupportedCredentialFormatException.errorCode -> {
                CredentialIssuerUnsupportedCredentialFormatException(e.statusCode)
            }
            code == CredentialIssuerInvalidProofException.errorCode -> {
                CredentialIssuerInvalidProofException(e.statusCode)
            }
            else -> raise(DocumentError.Network(e))
        }

        // Reached only when one of the known issuer codes matched.
        raise(DocumentError.Issuer(invalidRequestException))
    }
}
