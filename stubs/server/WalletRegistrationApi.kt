/*
 * Stand-in for the wallet registration backend (the module config's "authorizationUrl"): POST /register,
 * POST /authorize, DELETE /unregister, GET /instance-status. It is not that backend: it plays the NIA's part
 * only as far as the wallet needs it (niaToken() issues a token for a named person, as a NIA sign-in would),
 * keeps the wallet instances it registered, checks each ES256 JWT against the key in its header and the key
 * it registered, checks that the Play Integrity stand-in's verdict belongs to the request, and answers with
 * the error codes that the module maps (400 {"error": ...}). The example and the tests get NIA tokens and
 * deactivate instances through its Kotlin methods.
 */
package standin.server

import standin.server.Es256Jwt.Companion.decodeBase64Url
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.security.MessageDigest
import java.security.PublicKey
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class WalletRegistrationApi(private val server: StandInServer) {
    /** A person as the NIA knows them; tokens issued for the same names belong to the same person. */
    private data class Person(val givenName: String, val familyName: String)

    private class Instance(val id: String, val key: PublicKey, val person: Person) {
        @Volatile var active = true
        @Volatile var readerRegistered = false
    }

    private val niaTokens = ConcurrentHashMap<String, Person>()
    private val instances = ConcurrentHashMap<String, Instance>()

    init {
        server.route("POST", "/register", ::register)
        server.route("POST", "/authorize", ::authorize)
        server.route("DELETE", "/unregister", ::unregister)
        server.route("GET", "/instance-status", ::instanceStatus)
        // The wallet reader's certificate request is authorized with the citizen's registration key.
        server.verifierApi.citizenRegistrationKey = ::registrationKey
    }

    /** A NIA access token for the named person, as the NIA hands one out after the citizen signs in. */
    fun niaToken(givenName: String, familyName: String): String =
        UUID.randomUUID().toString().also { niaTokens[it] = Person(givenName, familyName) }

    /** Deactivates a wallet instance, as the backend does when the citizen revokes it elsewhere. */
    fun deactivate(instanceId: String) {
        instances[instanceId]?.active = false
    }

    /** The registered key of an active wallet instance, null when the id is unknown or no longer active. */
    fun registrationKey(instanceId: String): PublicKey? = instances[instanceId]?.takeIf { it.active }?.key

    /** The registered person's (given, family) name of an active wallet instance, for the issuer stand-in. */
    fun holderName(instanceId: String): Pair<String, String>? =
        instances[instanceId]?.takeIf { it.active }?.person?.let { it.givenName to it.familyName }

    /** Marks the instance as registered in the verifiers' list (the wallet reader), which instance-status reports. */
    fun markReaderRegistered(instanceId: String) {
        instances[instanceId]?.readerRegistered = true
    }

    private fun register(request: StandInServer.Request): StandInServer.Reply {
        val body = runCatching { Json.parseToJsonElement(request.text).jsonObject }.getOrNull()
            ?: return error(INVALID_REQUEST)
        val device = body["device_details"] as? JsonObject
        val proofText = body.string("jwt_proof")
        val niaToken = body.string("nia_token")
        val integrityToken = (body["android_integrity_data"] as? JsonObject)?.string("integrity_token")
        if (device == null || DEVICE_FIELDS.any { device.string(it).isNullOrBlank() } || proofText == null ||
            niaToken == null || integrityToken == null
        ) {
            return error(INVALID_REQUEST)
        }
        val person = niaTokens[niaToken] ?: return error(INVALID_NIA_TOKEN)
        val proof = Es256Jwt.verify(proofText)
        if (proof == null || proof.claim("sub") != WALLET_REGISTRATION || request.url("/register") !in proof.audience()) {
            return error(INVALID_PROOF)
        }
        // The verdict must vouch for this very request: its hash covers the NIA token and the proof.
        if (integrityRequestHash(integrityToken) != sha256Hex(niaToken + proofText)) return error(INVALID_REQUEST)

        val active = instances.values.filter { it.person == person && it.active }
        val replaced = body.string("instance_id")?.let { id ->
            active.firstOrNull { it.id == id } ?: return error(ACTIVE_INSTANCE_NOT_FOUND)
        }
        if (replaced == null && active.size >= MAX_ACTIVE_INSTANCES) return error(ACTIVE_INSTANCE_LIMIT_REACHED)
        replaced?.active = false
        val instance = Instance(UUID.randomUUID().toString(), proof.key, person)
        instances[instance.id] = instance
        return ok(buildJsonObject { put("instance_id", instance.id) })
    }

    private fun authorize(request: StandInServer.Request): StandInServer.Reply {
        val body = runCatching { Json.parseToJsonElement(request.text).jsonObject }.getOrNull()
            ?: return error(INVALID_REQUEST)
        val niaToken = body.string("nia_token") ?: return error(INVALID_REQUEST)
        val person = niaTokens[niaToken] ?: return error(INVALID_NIA_TOKEN)
        val jwt = Es256Jwt.verify(body.string("authorization_request")) ?: return error(INVALID_PROOF)
        val instance = instances[jwt.claim("iss")]
        // Signed by the key registered for that instance, addressed to this endpoint, for the same person.
        if (instance == null || instance.key != jwt.key || request.url("/authorize") !in jwt.audience()) {
            return error(INVALID_PROOF)
        }
        if (!instance.active || instance.person != person) return error(ACTIVE_INSTANCE_NOT_FOUND)
        return ok(
            buildJsonObject {
                put("access_token", UUID.randomUUID().toString())
                putJsonObject("user") {
                    put("given_name", person.givenName)
                    put("family_name", person.familyName)
                }
            },
        )
    }

    private fun unregister(request: StandInServer.Request): StandInServer.Reply {
        // The module names the instance to unregister in the bearer header.
        val instance = instances[request.bearer()]?.takeIf { it.active } ?: return error(INVALID_TOKEN, 401)
        instance.active = false
        return StandInServer.Reply(200, ByteArray(0))
    }

    private fun instanceStatus(request: StandInServer.Request): StandInServer.Reply {
        val instance = instances[request.query["instance"]] ?: return error(INSTANCE_NOT_FOUND, 404)
        return ok(
            buildJsonObject {
                put("status", if (instance.active) "ACTIVE" else "DEACTIVATED")
                put("userVerifiersListStatus", if (instance.readerRegistered) "REGISTERED" else "NOT_REGISTERED")
            },
        )
    }

    /** The request hash that the Play Integrity stand-in's token carries (null when it isn't one). */
    private fun integrityRequestHash(token: String): String? = runCatching {
        val payload = Json.parseToJsonElement(token.removePrefix(INTEGRITY_PREFIX).decodeBase64Url()).jsonObject
        check(token.startsWith(INTEGRITY_PREFIX))
        (payload["requestDetails"] as JsonObject).string("requestHash")
    }.getOrNull()

    private fun sha256Hex(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun StandInServer.Request.url(path: String) = server.url + path

    private fun JsonObject.string(name: String) = this[name]?.jsonPrimitive?.contentOrNull

    private fun ok(json: JsonObject) = StandInServer.Reply(200, json)

    private fun error(code: String, status: Int = 400) = StandInServer.Reply(status, buildJsonObject { put("error", code) })

    private companion object {
        const val WALLET_REGISTRATION = "wallet-registration"
        const val INTEGRITY_PREFIX = "standin-integrity."
        val DEVICE_FIELDS = listOf("maker", "model", "mobile_os", "mobile_os_version")

        // The stand-in's own policy: how many wallets one person may keep active at once.
        const val MAX_ACTIVE_INSTANCES = 3

        const val INVALID_REQUEST = "invalid_request"
        const val INVALID_PROOF = "invalid_proof"
        const val INVALID_NIA_TOKEN = "invalid_nia_token"
        const val ACTIVE_INSTANCE_NOT_FOUND = "active_instance_for_user_not_found"
        const val ACTIVE_INSTANCE_LIMIT_REACHED = "active_instance_limit_reached"
        const val INVALID_TOKEN = "invalid_token"
        const val INSTANCE_NOT_FOUND = "instance_not_found"
    }
}
