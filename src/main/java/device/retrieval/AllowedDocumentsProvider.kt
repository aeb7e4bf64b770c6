package device.retrieval

import app.share.ShareResponse

/**
 * Gives the stored documents narrowed to what the user allowed to share. The proximity flow
 * (DataRetrievalFlow) and the remote flow both send what it returns.
 */
interface AllowedDocumentsProvider {
    suspend fun getAllowedDocuments(allowedDocuments: List<AllowedDocumentToShare>): ShareResponse
}
