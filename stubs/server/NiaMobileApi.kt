/*
 * Stand-in for the NIA mobile API that the ElnoVan module registers with and logs in to
 * (POST /mobileapi/register, POST /mobileapi/login). It is not that service: it has its own RSA key, whose
 * public half the module's config names, and does the server's work on the module's envelopes: it decrypts
 * them, keeps each registered application's public key, partition and OTP secret, verifies the login's
 * TOTP and signature, and answers encrypted to the application's key.
 */
package standin.server

import dev.turingcomplete.kotlinonetimepassword.HmacAlgorithm
import dev.turingcomplete.kotlinonetimepassword.TimeBasedOneTimePasswordConfig
import dev.turingcomplete.kotlinonetimepassword.TimeBasedOneTimePasswordGenerator
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class NiaMobileApi(server: StandInServer) {
    private class Application(val publicKey: PublicKey, val partitionId: Int, val otpSecret: String)

    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val applications = ConcurrentHashMap<String, Application>()
    private val random = SecureRandom()

    /** The NIA tokens that logins issued; a registration with one of them is a known citizen. */
    val issuedTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The server's public key as the module's config carries it (Base64 of the X.509 form). */
    val publicKey: String = Base64.getEncoder().encodeToString(keyPair.public.encoded)

    init {
        server.route("POST", "/mobileapi/register") { envelope(it) { request -> register(request) } }
        server.route("POST", "/mobileapi/login") { envelope(it) { request -> login(request) } }
    }

    private fun register(request: JsonObject): Pair<JsonObject, PublicKey?> {
        val accessToken = request.string("AccessToken")
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(request.string("ApplicationPublicKey"))))
        if (accessToken.isBlank()) return error(INVALID_TOKEN) to publicKey
        val applicationId = UUID.randomUUID().toString()
        val otpSecret = ByteArray(20).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        val application = Application(publicKey, random.nextInt(1, 100), otpSecret)
        applications[applicationId] = application
        return buildJsonObject {
            put("ErrorCode", 0)
            put("ApplicationId", applicationId)
            put("PartitionId", application.partitionId)
            put("OtpSecret", otpSecret)
        } to publicKey
    }

    private fun login(request: JsonObject): Pair<JsonObject, PublicKey?> {
        val credentials = request["Credentials"]!!.jsonObject
        val applicationId = credentials.string("ApplicationId")
        val otp = credentials.string("Otp")
        val partitionId = credentials["PartitionId"]!!.jsonPrimitive.int
        val sessionId = request.string("SessionId")
        val application = applications[applicationId] ?: return error(UNKNOWN_APPLICATION) to null
        val signed = Signature.getInstance("SHA256withRSA").run {
            initVerify(application.publicKey)
            update((applicationId + otp + partitionId + sessionId).toByteArray())
            verify(Base64.getDecoder().decode(request.string("Signature")))
        }
        val now = Instant.now()
        // The code of the previous step is still taken, for a login made across a 30-second boundary.
        val otpValid = listOf(now, now.minusSeconds(30)).any { totp(application.otpSecret, it) == otp }
        if (partitionId != application.partitionId || !signed || !otpValid) {
            return error(INVALID_CREDENTIALS) to application.publicKey
        }
        val token = UUID.randomUUID().toString()
        issuedTokens += token
        return buildJsonObject {
            put("ErrorCode", 0)
            put("InResponseTo", sessionId)
            put("AccessToken", token)
        } to application.publicKey
    }

    /** Opens the request envelope, runs [handle] on its content and seals the answer to the key it names. */
    private fun envelope(request: StandInServer.Request, handle: (JsonObject) -> Pair<JsonObject, PublicKey?>): StandInServer.Reply {
        val outer = Json.parseToJsonElement(request.text).jsonObject
        val aesKey = rsa(Cipher.DECRYPT_MODE, keyPair.private, Base64.getDecoder().decode(outer.string("Key")))
        val data = aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(outer.string("Data")))
        val (answer, applicationKey) = handle(Json.parseToJsonElement(data.decodeToString().trimEnd(' ')).jsonObject)
        if (applicationKey == null) {
            return StandInServer.Reply(200, buildJsonObject { put("EnvelopeVersion", "1.0"); put("ErrorCode", answer["ErrorCode"]!!.jsonPrimitive.int) })
        }
        val replyKey = ByteArray(32).also(random::nextBytes)
        val plain = answer.toString().toByteArray().let { it + ByteArray((16 - it.size % 16) % 16) { ' '.code.toByte() } }
        return StandInServer.Reply(200, buildJsonObject {
            put("EnvelopeVersion", "1.0")
            put("Data", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, replyKey, plain)))
            put("Key", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, applicationKey, replyKey)))
            put("ErrorCode", 0)
        })
    }

    private fun totp(secret: String, at: Instant) =
        TimeBasedOneTimePasswordGenerator(secret.toByteArray(), TimeBasedOneTimePasswordConfig(30L, TimeUnit.SECONDS, 6, HmacAlgorithm.SHA1)).generate(at)

    private fun rsa(mode: Int, key: java.security.Key, bytes: ByteArray): ByteArray =
        Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(mode, key) }.doFinal(bytes)

    private fun aes(mode: Int, key: ByteArray, bytes: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/NoPadding").apply { init(mode, SecretKeySpec(key, "AES")) }.doFinal(bytes)

    private fun error(code: Int) = buildJsonObject { put("ErrorCode", code) }

    private fun JsonObject.string(name: String) = this[name]!!.jsonPrimitive.content

    companion object {
        const val INVALID_TOKEN = 101
        const val UNKNOWN_APPLICATION = 102
        const val INVALID_CREDENTIALS = 103
    }
}
