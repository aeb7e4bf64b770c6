package app.retrieval2

/** The engagement QR code as a base64 PNG, the form that reaches JS. */
data class QrCodeImage(val value: String)
