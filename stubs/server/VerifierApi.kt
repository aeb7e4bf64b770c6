/*
 * Stand-in for the registration touch point's verifier endpoints (POST /api/mobile/register, /authorize,
 * DELETE /unregister, GET /instance-status, POST /issue-auth-certificate-organization and
 * /issue-auth-certificate-physical-person) and the web reader's GET /api/mobile/organizationInfo. It is not
 * that backend: it keeps the registrations it made itself, checks every ES256 JWT it receives against the key
 * in its header and the key it registered, hands out access tokens, and issues real reader certificates for
 * the key in the request under the trusted list's reader CA. The example and the tests make registration
 * tokens and deactivate instances through its Kotlin methods.
 */
package standin.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.security.PublicKey
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class VerifierApi(private val server: StandInServer) {
    private class Organization(val name: String, val type: String)

    private class Instance(val id: String, val key: PublicKey, val organization: Organization) {
        @Volatile var active = true
    }

    private val registrationTokens = ConcurrentHashMap<String, Organization>()
    private val instances = ConcurrentHashMap<String, Instance>()
    private val accessTokens = ConcurrentHashMap<String, String>()

    /** The citizen's registered key for a wallet instance id (null when unknown); the wallet stand-in sets it. */
    var citizenRegistrationKey: (String) -> PublicKey? = { null }

    init {
        server.route("POST", "/api/mobile/register", ::register)
        server.route("POST", "/api/mobile/authorize", ::authorize)
        server.route("DELETE", "/api/mobile/unregister", ::unregister)
        server.route("GET", "/api/mobile/instance-status", ::instanceStatus)
        server.route("POST", "/api/mobile/issue-auth-certificate-organization", ::issueOrganizationCertificate)
        server.route("POST", "/api/mobile/issue-auth-certificate-physical-person", ::issuePhysicalPersonCertificate)
        server.route("GET", "/api/mobile/organizationInfo", ::organizationInfo)
    }

    /** A token with which one organization registers a verifier device (as the organization's portal gives it). */
    @JvmOverloads
    fun registrationToken(organizationName: String, organizationType: String = "public_authority"): String =
        UUID.randomUUID().toString().also { registrationTokens[it] = Organization(organizationName, organizationType) }

    /** Deactivates a verifier instance, as the organization does on its portal; instance-status then says so. */
    fun deactivate(instanceId: String) {
        instances[instanceId]?.active = false
    }

    private fun register(request: StandInServer.Request): StandInServer.Reply {
        val organization = registrationTokens[request.bearer()] ?: return error(401, "invalid_token")
        val body = Json.parseToJsonElement(request.text).jsonObject
        val proof = Es256Jwt.verify(body["jwt_proof"]?.jsonPrimitive?.contentOrNull)
        if (proof == null || proof.claim("sub") != "reader-registration" || proof.claim("aud") != server.url + request.path) {
            return error(400, "invalid_proof")
        }
        val instance = Instance(UUID.randomUUID().toString(), proof.key, organization)
        instances[instance.id] = instance
        return ok(buildJsonObject { put("instance_id", instance.id) })
    }

    private fun authorize(request: StandInServer.Request): StandInServer.Reply {
        val body = Json.parseToJsonElement(request.text).jsonObject
        val jwt = Es256Jwt.verify(body["authorization_request"]?.jsonPrimitive?.contentOrNull) ?: return error(400, "invalid_request")
        val instance = instances[jwt.claim("iss")]
        // Only the key registered for the instance may authorize it, and only while it is active.
        if (instance == null || instance.key != jwt.key || jwt.claim("aud") != server.url + request.path) {
            return error(401, "invalid_request")
        }
        if (!instance.active) return error(403, "instance_deactivated")
        val accessToken = UUID.randomUUID().toString()
        accessTokens[accessToken] = instance.id
        return ok(
            buildJsonObject {
                put("access_token", accessToken)
                putJsonObject("user") {
                    put("sub", instance.id)
                    put("physical_person", JsonNull)
                    putJsonObject("organization") {
                        put("name", instance.organization.name)
                        put("type", instance.organization.type)
                    }
                }
            },
        )
    }

    private fun unregister(request: StandInServer.Request): StandInServer.Reply {
        val instance = authorized(request) ?: return error(401, "invalid_token")
        instances.remove(instance.id)
        accessTokens.values.removeIf { it == instance.id }
        return StandInServer.Reply(200, ByteArray(0))
    }

    private fun instanceStatus(request: StandInServer.Request): StandInServer.Reply {
        val instance = instances[request.query["instance"]] ?: return error(404, "not_found")
        return ok(buildJsonObject { put("status", if (instance.active) "ACTIVE" else "DEACTIVATED") })
    }

    private fun issueOrganizationCertificate(request: StandInServer.Request): StandInServer.Reply {
        val instance = authorized(request) ?: return error(401, "invalid_token")
        if (!instance.active) return error(403, "instance_deactivated")
        return issueCertificate(request, instance.organization.name)
    }

    /** The citizen's wallet reader: the bearer is a JWT in the wallet instance's name, signed by its registered key. */
    private fun issuePhysicalPersonCertificate(request: StandInServer.Request): StandInServer.Reply {
        val authorization = Es256Jwt.verify(request.bearer()) ?: return error(401, "invalid_token")
        val instanceId = authorization.claim("iss") ?: return error(401, "invalid_token")
        if (citizenRegistrationKey(instanceId) != authorization.key || authorization.claim("aud") != server.url + request.path) {
            return error(401, "invalid_token")
        }
        // The wallet stand-in then reports the holder as a registered reader (userVerifiersListStatus).
        return issueCertificate(request, "Wallet reader $instanceId")
            .also { if (it.status == 200) server.walletRegistrationApi.markReaderRegistered(instanceId) }
    }

    /** The request JWT carries the new reader-auth key; the certificate is issued for exactly that key. */
    private fun issueCertificate(request: StandInServer.Request, commonName: String): StandInServer.Reply {
        val body = Json.parseToJsonElement(request.text).jsonObject
        val jwt = Es256Jwt.verify(body["jwt"]?.jsonPrimitive?.contentOrNull)
        if (jwt == null ||
            jwt.header["typ"]?.jsonPrimitive?.contentOrNull != "reader-certificate-request" ||
            jwt.claim("iss") != "sellalia" ||
            jwt.claim("aud") != server.url
        ) {
            return error(400, "invalid_request")
        }
        val certificate = server.pki.issueReaderCertificate(jwt.key, commonName)
        return ok(buildJsonObject { put("certificate", Base64.getEncoder().encodeToString(certificate.encoded)) })
    }

    /** The organization's datasets as the web reader gives them: text the module stores as it is. */
    private fun organizationInfo(request: StandInServer.Request): StandInServer.Reply {
        val instance = authorized(request) ?: return error(401, "invalid_token")
        return ok(
            buildJsonObject {
                putJsonObject("organization") {
                    put("name", instance.organization.name)
                    put("type", instance.organization.type)
                }
                put("instance_id", instance.id)
            },
        )
    }

    private fun authorized(request: StandInServer.Request): Instance? =
        accessTokens[request.bearer()]?.let { instances[it] }

    private fun ok(json: JsonObject) = StandInServer.Reply(200, json)

    private fun error(status: Int, code: String) = StandInServer.Reply(status, buildJsonObject { put("error", code) })
}
