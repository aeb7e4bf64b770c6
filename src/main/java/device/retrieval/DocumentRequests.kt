package device.retrieval

import document.ExtendedDocumentRequest

/**
 * The documents a reader asked for in one device request, each with the reader certificate's
 * owner that authenticated it. The DEVICE_REQUEST_CHECK event carries it to JS.
 */
data class DocumentRequests(val entries: List<ExtendedDocumentRequest>)
