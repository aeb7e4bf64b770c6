package app.handshake

/** Source of the ElnoVan login session ids (UuidGenerator: random UUID text). */
interface IdGenerator {
    fun generate(): String
}
