package app.network

/**
 * An absolute URL as given by JS; the HTTP client parses it when the request is made.
 */
@JvmInline
value class Url(val value: String)
