/*
 * Pairs per-namespace lists of issuer-signed item bytes with the issuer authentication.
 */
package app.mdoc

data class IssuerSigned(
    val namespaces: List<Namespace>,
    val issuerAuth: IssuerAuth,
) {
    data class Namespace(
        val value: NamespaceValue,
        val items: List<IssuerSignedItemBytes>,
    )
}
