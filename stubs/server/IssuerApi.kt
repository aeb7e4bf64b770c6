/*
 * Stand-in for the credential issuer that the citizen's documents come from (GET /supported-documents,
 * POST /credential). It is not that service: it knows two document types of its own, and does the issuer's
 * work on each request: it checks the proof JWT (ES256 by the key in its header, typed as an OpenID4VCI
 * proof, for this server's audience) and the wallet user in the USER-ID header (an active instance of the
 * wallet registration stand-in, in whose registered names it issues), then issues a real ISO 18013-5 mdoc
 * for the proof's key: IssuerSigned with name-spaced, tag-24 wrapped items, and an MSO (the items' SHA-256
 * value digests, the device key as COSE_Key, the validity) signed as COSE_Sign1 by the stand-in document
 * signer, whose IACA the trusted list serves. Errors are a 400 {"error": code} with the issuer's codes.
 */
package standin.server

import standin.server.Es256Jwt.Companion.decodeBase64Url
import co.nstant.`in`.cbor.CborEncoder
import co.nstant.`in`.cbor.model.Array as CborArray
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.Map as CborMap
import co.nstant.`in`.cbor.model.NegativeInteger
import co.nstant.`in`.cbor.model.SimpleValue
import co.nstant.`in`.cbor.model.Tag
import co.nstant.`in`.cbor.model.UnicodeString
import co.nstant.`in`.cbor.model.UnsignedInteger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.net.URI
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

class IssuerApi(private val server: StandInServer) {

    /** The holder of a wallet instance: its id and the person's names that the wallet registration knows. */
    class Holder(val user: String, val givenName: String, val familyName: String)

    /** One data element of a type: its identifier and the holder's value of it. */
    class Element(val identifier: String, val value: (Holder) -> Any)

    /** A document type the issuer can issue: its namespace and data elements. */
    class DocumentType(val docType: String, val namespace: String, val elements: List<Element>)

    /** The types this issuer issues: a driving licence (ISO 18013-5 mDL) and an ID card (EU PID). */
    val documentTypes = listOf(
        DocumentType(
            MDL, "org.iso.18013.5.1",
            listOf(
                Element("family_name") { it.familyName }, Element("given_name") { it.givenName },
                Element("issuing_country") { "CZ" }, Element("document_number") { documentNumber("DL", it.user) },
                Element("age_in_years") { 34L }, Element("age_over_18") { true },
            ),
        ),
        DocumentType(
            PID, PID,
            listOf(
                Element("family_name") { it.familyName }, Element("given_name") { it.givenName },
                Element("nationality") { "CZ" }, Element("document_number") { documentNumber("ID", it.user) },
                Element("age_over_18") { true },
            ),
        ),
    )

    // Documents the issuer no longer has for a user (revoked): a request for them is document_not_found.
    private val withdrawn: MutableSet<Pair<String, String>> = ConcurrentHashMap.newKeySet()
    private val random = SecureRandom()
    private val bouncyCastle = BouncyCastleProvider()

    /** The credential endpoint's URL, as JS passes it to syncCredentials with each document type. */
    val credentialUrl get() = "${server.url}/credential"

    init {
        server.route("GET", "/supported-documents") { StandInServer.Reply(200, supportedDocuments()) }
        server.route("POST", "/credential") { request -> credential(request) }
    }

    /** The issuer stops having [docType] for [user]; the wallet's next sync of it is answered document_not_found. */
    fun withdraw(user: String, docType: String) {
        withdrawn += user to docType
    }

    private fun supportedDocuments() = buildJsonArray {
        for (type in documentTypes) addJsonObject {
            put("docType", type.docType)
            put("url", credentialUrl)
            putJsonObject("namespaces") {
                // The element identifiers only; the values are each holder's.
                putJsonArray(type.namespace) { type.elements.forEach { add(JsonPrimitive(it.identifier)) } }
            }
        }
    }

    private fun credential(request: StandInServer.Request): StandInServer.Reply {
        val body = runCatching { Json.parseToJsonElement(request.text).jsonObject }.getOrNull() ?: return reject("invalid_request")
        val docType = body["credential_type"]?.jsonPrimitive?.contentOrNull ?: return reject("invalid_request")
        val proof = body["proof"]?.let { runCatching { it.jsonObject["jwt"]?.jsonPrimitive?.contentOrNull }.getOrNull() }
            ?: return reject("invalid_request")
        val user = request.headers["user-id"]
        // The issuer serves the wallet instances that the wallet registration stand-in registered and holds active,
        // and issues in the names of the person registered.
        val holder = user?.let { server.walletRegistrationApi.holderName(it) }?.let { (given, family) -> Holder(user, given, family) }
            ?: return reject("invalid_token")
        val deviceKey = verifyProof(proof) ?: return reject("invalid_proof")
        val type = documentTypes.firstOrNull { it.docType == docType }
        if (type == null || (holder.user to docType) in withdrawn) return reject("document_not_found")
        val document = CborMap()
            .put(UnicodeString("docType"), UnicodeString(docType))
            .put(UnicodeString("issuerSigned"), issuerSigned(type, holder, deviceKey))
        return StandInServer.Reply(200, buildJsonObject {
            put("format", "mso_mdoc")
            put("credential", Base64.getUrlEncoder().withoutPadding().encodeToString(encode(document)))
        })
    }

    /**
     * The proof is an ES256 JWT signed by the device key that its header's jwk carries, typed
     * openid4vci-proof+jwt, with this issuer as audience (scheme://host) and a recent iat. Gives that key.
     */
    private fun verifyProof(token: String): PublicKey? = runCatching {
        val parts = token.split('.')
        check(parts.size == 3)
        val header = Json.parseToJsonElement(parts[0].decodeBase64Url()).jsonObject
        val claims = Json.parseToJsonElement(parts[1].decodeBase64Url()).jsonObject
        check(header["typ"]?.jsonPrimitive?.contentOrNull == "openid4vci-proof+jwt" && header["alg"]?.jsonPrimitive?.contentOrNull == "ES256")
        val key = Es256Jwt.ecPublicKey(header["jwk"]!!.jsonObject)
        val signature = Base64.getUrlDecoder().decode(parts[2])
        val verified = Signature.getInstance("SHA256withPLAIN-ECDSA", bouncyCastle).run {
            initVerify(key)
            update("${parts[0]}.${parts[1]}".toByteArray())
            verify(signature)
        }
        check(verified)
        val audience = URI(server.url).let { "${it.scheme}://${it.host}" }
        check(claims["aud"]?.jsonPrimitive?.contentOrNull == audience)
        val issuedAt = claims["iat"]?.jsonPrimitive?.longOrNull ?: error("no iat")
        check(kotlin.math.abs(Instant.now().epochSecond - issuedAt) < PROOF_AGE_SECONDS)
        key
    }.getOrNull()

    /** IssuerSigned = {nameSpaces: {ns: [#6.24(bstr IssuerSignedItem)]}, issuerAuth: COSE_Sign1(MSO)}. */
    private fun issuerSigned(type: DocumentType, holder: Holder, deviceKey: PublicKey): CborMap {
        val items = CborArray()
        val digests = CborMap()
        // Digest ids in a shuffled order, so they don't give away the order of the elements.
        val ids = type.elements.indices.shuffled(random)
        type.elements.forEachIndexed { index, element ->
            val item = CborMap()
                .put(UnicodeString("digestID"), UnsignedInteger(ids[index].toLong()))
                .put(UnicodeString("random"), ByteString(ByteArray(16).also(random::nextBytes)))
                .put(UnicodeString("elementIdentifier"), UnicodeString(element.identifier))
                .put(UnicodeString("elementValue"), cborValue(element.value(holder)))
            val itemBytes = tagged(encode(item))
            items.add(itemBytes)
            // The value digest covers IssuerSignedItemBytes, the tag-24 form as sent.
            digests.put(UnsignedInteger(ids[index].toLong()), ByteString(sha256(encode(itemBytes))))
        }
        val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        val mso = CborMap()
            .put(UnicodeString("version"), UnicodeString("1.0"))
            .put(UnicodeString("digestAlgorithm"), UnicodeString("SHA-256"))
            .put(UnicodeString("valueDigests"), CborMap().put(UnicodeString(type.namespace), digests))
            .put(UnicodeString("deviceKeyInfo"), CborMap().put(UnicodeString("deviceKey"), coseKey(deviceKey as ECPublicKey)))
            .put(UnicodeString("docType"), UnicodeString(type.docType))
            .put(UnicodeString("validityInfo"), CborMap()
                .put(UnicodeString("signed"), tdate(now))
                .put(UnicodeString("validFrom"), tdate(now))
                .put(UnicodeString("validUntil"), tdate(now.plus(VALIDITY_DAYS, ChronoUnit.DAYS))))
        return CborMap()
            .put(UnicodeString("nameSpaces"), CborMap().put(UnicodeString(type.namespace), items))
            .put(UnicodeString("issuerAuth"), sign1(encode(tagged(encode(mso)))))
    }

    /** COSE_Sign1 [protected {1: -7 (ES256)}, {33: x5chain}, payload, signature over Sig_structure], by the document signer. */
    private fun sign1(payload: ByteArray): CborArray {
        val protected = ByteString(encode(CborMap().put(UnsignedInteger(1), NegativeInteger(-7))))
        val sigStructure = encode(CborArray().add(UnicodeString("Signature1")).add(protected).add(ByteString(ByteArray(0))).add(ByteString(payload)))
        // COSE carries ES256 as r || s, the plain-ECDSA form.
        val signature = Signature.getInstance("SHA256withPLAIN-ECDSA", bouncyCastle).run {
            initSign(server.pki.documentSigner.keyPair.private)
            update(sigStructure)
            sign()
        }
        return CborArray()
            .add(protected)
            .add(CborMap().put(UnsignedInteger(33), ByteString(server.pki.documentSigner.certificate.encoded)))
            .add(ByteString(payload))
            .add(ByteString(signature))
    }

    // COSE_Key {1: 2 (EC2), -1: 1 (P-256), -2: x, -3: y}, coordinates as 32-byte unsigned big-endian.
    private fun coseKey(key: ECPublicKey): CborMap = CborMap()
        .put(UnsignedInteger(1), UnsignedInteger(2))
        .put(NegativeInteger(-1), UnsignedInteger(1))
        .put(NegativeInteger(-2), ByteString(unsigned32(key.w.affineX)))
        .put(NegativeInteger(-3), ByteString(unsigned32(key.w.affineY)))

    private fun unsigned32(value: BigInteger): ByteArray =
        value.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else ByteArray(32 - it.size) + it }

    private fun cborValue(value: Any): DataItem = when (value) {
        is String -> UnicodeString(value)
        is Long -> UnsignedInteger(value)
        is Boolean -> if (value) SimpleValue.TRUE else SimpleValue.FALSE
        is ByteArray -> ByteString(value)
        else -> error("no CBOR form for $value")
    }

    // tdate = #6.0(tstr), RFC 3339 without fractions.
    private fun tdate(instant: Instant) = UnicodeString(instant.toString()).also { it.setTag(Tag(0)) }

    // #6.24(bstr .cbor): embedded CBOR. Tag(24) rather than setTag(long), which older cbor-java lacks.
    private fun tagged(bytes: ByteArray) = ByteString(bytes).also { it.setTag(Tag(24)) }

    private fun documentNumber(prefix: String, user: String) =
        prefix + sha256(user.toByteArray()).take(4).joinToString("") { "%02X".format(it) }

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun encode(item: DataItem): ByteArray = ByteArrayOutputStream().also { CborEncoder(it).encode(item) }.toByteArray()

    private fun reject(code: String) = StandInServer.Reply(400, buildJsonObject { put("error", code) })

    companion object {
        const val MDL = "org.iso.18013.5.1.mDL"
        const val PID = "eu.europa.ec.eudi.pid.1"
        /** A citizen for the tests to register; the documents carry the names of whoever registered. */
        const val FAMILY_NAME = "Nováková"
        const val GIVEN_NAME = "Jana"
        private const val VALIDITY_DAYS = 365L
        private const val PROOF_AGE_SECONDS = 300L
    }
}
