package app.document

/**
 * The issuer's supported-documents JSON text, kept as received and handed to JS unchanged.
 */
@JvmInline
value class SupportedDocuments(val value: String)
