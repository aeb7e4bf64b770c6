package app.json2

/**
 * Exposes a numeric error code. A Kotlin interface, since the ElnoVan exceptions implement it with a
 * property.
 */
interface ErrorCodeProvider {
    val errorCode: Int
}
