package app.content

/** A response body kept as the raw text the server sent (not parsed). */
@JvmInline
value class TextContent(val value: String)
