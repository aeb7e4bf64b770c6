package app.arrow

/**
 * Formats of the files the reader shares, with the MIME type the share intent announces.
 */
enum class DataFormat(val mimeType: String) {
    CBOR("application/cbor"),
}
