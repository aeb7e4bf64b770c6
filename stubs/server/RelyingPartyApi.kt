/*
 * Stand-in for a relying party of the remote (online) presentation flow: it is not any real service. It makes
 * a signed request object (an ES256 JWT with the x5c chain of its remote-flow reader certificate, which the
 * stand-in trusted list lists for its client id and redirect URI), serves it at a URL that JS would receive as
 * the connection string (GET /rp/request), and at its redirect URI (POST /rp/response) takes the wallet's form,
 * decodes vp_token as an ISO 18013-5 DeviceResponse, checks the state, the issuer's signature over the MSO, each
 * disclosed element's digest and the device signature (ES256 by the MSO's device key, over the detached
 * Sig_structure with the request nonce as external AAD), and keeps what it received, verified, for the example
 * and the tests to read.
 */
package standin.server

import co.nstant.`in`.cbor.CborDecoder
import co.nstant.`in`.cbor.CborEncoder
import co.nstant.`in`.cbor.model.Array as CborArray
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.Map as CborMap
import co.nstant.`in`.cbor.model.NegativeInteger
import co.nstant.`in`.cbor.model.SimpleValue
import co.nstant.`in`.cbor.model.UnicodeString
import co.nstant.`in`.cbor.model.UnsignedInteger
import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.net.URLDecoder
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RelyingPartyApi(private val server: StandInServer) {

    /** One disclosed data element, as the relying party received and verified it. */
    data class Element(val docType: String, val namespace: String, val identifier: String, val value: Any?)

    /** One accepted presentation: its state, the verified elements and the device information sent with it. */
    data class Presentation(val state: String, val elements: List<Element>, val deviceInfo: String?)

    // What a request asked for, kept until its response arrives (keyed by state).
    private class Pending(val nonce: String, val docType: String)

    private val pending = ConcurrentHashMap<String, Pending>()
    private val bouncyCastle = BouncyCastleProvider()

    /** The presentations this relying party accepted, oldest first. */
    val received: MutableList<Presentation> = CopyOnWriteArrayList()

    /** A signer that no trusted list names, for the untrusted-request case. */
    private val untrustedSigner by lazy {
        server.pki.issue(server.pki.untrustedCa, server.pki.newKeyPair(), "CN=Untrusted Relying Party, O=Elsewhere, C=CZ", StandInPki.MDOC_READER)
    }

    init {
        server.route("GET", "/rp/request") { request ->
            StandInServer.Reply(200, requestObject(request.query).toByteArray(), "application/oauth-authz-req+jwt")
        }
        server.route("POST", "/rp/response") { request -> response(request) }
    }

    /**
     * The connection string for a request of [elements] ("namespace/element") of [docType]. signer=untrusted signs
     * with a certificate outside the trusted list; redirect=foreign names a redirect URI the list does not allow.
     */
    fun connectionString(
        docType: String,
        elements: List<String>,
        securityImages: Boolean = false,
        signer: String = "trusted",
        redirect: String = "trusted",
    ): String = "${server.url}/rp/request?" + listOf(
        "doc=" + enc(docType),
        "elements=" + enc(elements.joinToString(",")),
        "security_images=$securityImages",
        "signer=$signer",
        "redirect=$redirect",
    ).joinToString("&")

    private fun requestObject(query: Map<String, String>): String {
        val docType = query["doc"] ?: "org.iso.18013.5.1.mDL"
        val elements = query["elements"].orEmpty().split(',').filter { it.isNotBlank() }
        val signer = if (query["signer"] == "untrusted") untrustedSigner else server.pki.relyingParty
        val redirectUri = if (query["redirect"] == "foreign") "${server.url}/elsewhere/response" else server.relyingPartyRedirectUri
        val state = UUID.randomUUID().toString()
        val nonce = UUID.randomUUID().toString()
        pending[state] = Pending(nonce, docType)
        val fields = elements.map { element ->
            mapOf("path" to listOf("\$['${element.substringBefore('/')}']['${element.substringAfter('/')}']"), "intent_to_retain" to false)
        }
        val payload = mutableMapOf<String, Any>(
            "presentation_definition" to mapOf(
                "id" to UUID.randomUUID().toString(),
                "input_descriptors" to listOf(mapOf("id" to docType, "constraints" to mapOf("fields" to fields))),
            ),
            "client_id" to server.relyingPartyClientId,
            "nonce" to nonce,
            "redirect_uri" to redirectUri,
            "response_mode" to "direct_post",
            "response_type" to "vp_token",
            "state" to state,
            "subject_name" to "Stand-in Relying Party",
        )
        if (query["security_images"] == "true") payload["requested_device_info"] = listOf(mapOf("id" to "security_images"))
        // x5c carries standard Base64 DER, leaf first (RFC 7515 4.1.6).
        return JWT.create()
            .withHeader(mapOf("x5c" to listOf(Base64.getEncoder().encodeToString(signer.certificate.encoded))))
            .withPayload(payload)
            .sign(Algorithm.ECDSA256(signer.keyPair.public as ECPublicKey, signer.keyPair.private as ECPrivateKey))
    }

    private fun response(request: StandInServer.Request): StandInServer.Reply {
        val form = request.text.split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val state = form["state"] ?: return reject("invalid_request", "state is missing")
        val request0 = pending.remove(state) ?: return reject("invalid_request", "unknown state")
        val vpToken = form["vp_token"] ?: return reject("invalid_request", "vp_token is missing")
        val elements = try {
            verify(Base64.getUrlDecoder().decode(vpToken), request0)
        } catch (e: Exception) {
            return reject("invalid_presentation", e.message ?: e.toString())
        }
        val deviceInfo = form["device_info"]?.let { String(Base64.getUrlDecoder().decode(it)) }
        received += Presentation(state, elements, deviceInfo)
        println("[stand-in relying party] verified presentation: " + elements.joinToString { "${it.namespace}/${it.identifier}=${it.value}" } +
            (deviceInfo?.let { " device_info=$it" } ?: ""))
        return StandInServer.Reply(200, buildJsonObject { })
    }

    private fun reject(code: String, description: String) = StandInServer.Reply(400, buildJsonObject {
        put("code", 400)
        put("description", "$code: $description")
    })

    /** Checks the DeviceResponse and returns its disclosed elements; any failed check throws. */
    private fun verify(deviceResponse: ByteArray, request: Pending): List<Element> {
        val response = decode(deviceResponse) as CborMap
        check(response.text("version").startsWith("1.")) { "unsupported DeviceResponse version" }
        check(response.int("status") == 0) { "DeviceResponse status ${response.int("status")}" }
        val documents = (response[UnicodeString("documents")] as? CborArray)?.dataItems.orEmpty()
        check(documents.isNotEmpty()) { "no document" }
        return documents.flatMap { item ->
            val document = item as CborMap
            val docType = document.text("docType")
            check(docType == request.docType) { "document $docType was not requested" }
            val issuerSigned = document[UnicodeString("issuerSigned")] as CborMap
            val mso = verifyIssuerAuth(issuerSigned[UnicodeString("issuerAuth")] as CborArray)
            check((mso[UnicodeString("docType")] as UnicodeString).string == docType) { "MSO docType differs" }
            verifyDeviceSignature(document[UnicodeString("deviceSigned")] as CborMap, deviceKey(mso), request.nonce)
            disclosed(docType, issuerSigned, mso)
        }
    }

    // The issuer's COSE_Sign1 over the MSO, by the document signer that the trusted list's IACA issued.
    private fun verifyIssuerAuth(issuerAuth: CborArray): CborMap {
        val (protected, unprotected, payload, signature) = issuerAuth.dataItems
        val chain = (unprotected as CborMap)[UnsignedInteger(33)]
        val leafBytes = if (chain is CborArray) (chain.dataItems.first() as ByteString).bytes else (chain as ByteString).bytes
        val leaf = CertificateFactory.getInstance("X.509").generateCertificate(leafBytes.inputStream()) as X509Certificate
        leaf.verify(server.pki.issuerCa.certificate.publicKey)
        val payloadBytes = (payload as ByteString).bytes
        check(verifyEs256(leaf.publicKey, sigStructure(protected as ByteString, ByteArray(0), ByteString(payloadBytes)), (signature as ByteString).bytes)) {
            "issuer signature does not verify"
        }
        // The payload is MobileSecurityObjectBytes = #6.24(bstr .cbor MSO).
        return decode((decode(payloadBytes) as ByteString).bytes) as CborMap
    }

    private fun deviceKey(mso: CborMap): PublicKey {
        val coseKey = (mso[UnicodeString("deviceKeyInfo")] as CborMap)[UnicodeString("deviceKey")] as CborMap
        val x = BigInteger(1, (coseKey[NegativeInteger(-2)] as ByteString).bytes)
        val y = BigInteger(1, (coseKey[NegativeInteger(-3)] as ByteString).bytes)
        val parameters = AlgorithmParameters.getInstance("EC").apply { init(ECGenParameterSpec("secp256r1")) }
        return KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(ECPoint(x, y), parameters.getParameterSpec(ECParameterSpec::class.java)))
    }

    // The wallet signs Sig_structure ["Signature1", protected, external_aad = nonce, payload = empty bstr]: the
    // COSE_Sign1 carries no payload.
    private fun verifyDeviceSignature(deviceSigned: CborMap, deviceKey: PublicKey, nonce: String) {
        val deviceAuth = deviceSigned[UnicodeString("deviceAuth")] as CborMap
        val sign1 = deviceAuth[UnicodeString("deviceSignature")] as? CborArray ?: error("no deviceSignature")
        val (protected, _, _, signature) = sign1.dataItems
        check(verifyEs256(deviceKey, sigStructure(protected as ByteString, nonce.toByteArray(), ByteString(ByteArray(0))), (signature as ByteString).bytes)) {
            "device signature does not verify"
        }
    }

    // Each disclosed item must hash to the digest that the MSO lists for its digestID.
    private fun disclosed(docType: String, issuerSigned: CborMap, mso: CborMap): List<Element> {
        val digests = (mso[UnicodeString("valueDigests")] as CborMap)
        val namespaces = issuerSigned[UnicodeString("nameSpaces")] as? CborMap ?: return emptyList()
        return namespaces.keys.flatMap { ns ->
            val nsDigests = digests[ns] as CborMap
            (namespaces[ns] as CborArray).dataItems.map { tagged ->
                val itemBytes = (tagged as ByteString).bytes
                val item = decode(itemBytes) as CborMap
                val digestId = (item[UnicodeString("digestID")] as UnsignedInteger).value
                val expected = (nsDigests[UnsignedInteger(digestId)] as ByteString).bytes
                // The digest covers IssuerSignedItemBytes, the tag-24 form.
                val actual = MessageDigest.getInstance("SHA-256").digest(encode(ByteString(itemBytes).also { it.setTag(co.nstant.`in`.cbor.model.Tag(24)) }))
                check(actual.contentEquals(expected)) { "digest of ${item.text("elementIdentifier")} does not match" }
                Element(docType, (ns as UnicodeString).string, item.text("elementIdentifier"), plain(item[UnicodeString("elementValue")]))
            }
        }
    }

    private fun sigStructure(protected: ByteString, externalAad: ByteArray, payload: DataItem): ByteArray =
        encode(CborArray().add(UnicodeString("Signature1")).add(protected).add(ByteString(externalAad)).add(payload))

    // COSE carries ES256 as r || s; JCA's plain-ECDSA form takes it as is.
    private fun verifyEs256(key: PublicKey, signed: ByteArray, signature: ByteArray): Boolean =
        Signature.getInstance("SHA256withPLAIN-ECDSA", bouncyCastle).run { initVerify(key); update(signed); verify(signature) }

    private fun plain(item: DataItem?): Any? = when (item) {
        is UnicodeString -> item.string
        is UnsignedInteger -> item.value
        is ByteString -> Base64.getEncoder().encodeToString(item.bytes)
        SimpleValue.TRUE -> true
        SimpleValue.FALSE -> false
        else -> item?.toString()
    }

    private fun CborMap.text(key: String) = (this[UnicodeString(key)] as UnicodeString).string
    private fun CborMap.int(key: String) = (this[UnicodeString(key)] as UnsignedInteger).value.toInt()

    private fun decode(bytes: ByteArray): DataItem = CborDecoder(bytes.inputStream()).decodeNext()
    private fun encode(item: DataItem): ByteArray = ByteArrayOutputStream().also { CborEncoder(it).encode(item) }.toByteArray()
    private fun enc(text: String) = java.net.URLEncoder.encode(text, "UTF-8")
}
