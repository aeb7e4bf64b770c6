/*
 * Runs a proximity presentation end to end through CitizenModule and ReaderModule. The wallet's QR
 * code goes through the reader's scan, and the request reaches the wallet as a
 * DEVICE_REQUEST_CHECK event. The wallet's sendDeviceResponse leads to FINISH, with the read
 * documents in a READ event. Setup has to register the wallet and a verifier and store an mDL
 * before any test engages. The tests read results through rule.event, one event type at a time.
 */
package cz.gov.sellalia.edokladymodule.module

import android.os.Looper
import app.bridge.SellaliaPackage
import app.example.HostRule
import app.example.ReactHost
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.IssuerApi.Companion.MDL

/**
 * The proximity presentation through CitizenModule and ReaderModule as JS calls them:
 * the wallet shows the QR engagement, the reader (a registered verifier) scans it and asks over
 * BLE (the in-process stand-in of stubs/ble) for two elements of a stored mDL.
 */
@RunWith(RobolectricTestRunner::class)
class ProximityTest {
    /**
     * The rule hosts the app with only SellaliaPackage and serves as the test server for config,
     * trusted list, credentials and registration.
     */
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    private lateinit var verifierInstanceId: String

    private fun citizen(method: String, vararg args: Any?) = rule.call("CitizenModule", method, *args)

    private fun reader(method: String, vararg args: Any?) = rule.call("ReaderModule", method, *args)

    /**
     * Setup runs in order: config, trusted-list sync, wallet registration, the mDL's credential
     * sync, then verifier registration. Each bridge step must resolve with a null code, so a
     * broken setup fails here.
     */
    @Before
    fun walletWithAnMdlAndARegisteredReader() {
        rule.setModuleConfig()
        assertNull(rule.call("CommonModule", "syncTrustedList").code)
        rule.registerWallet()
        assertNull(citizen("syncCredentials", rule.credentials(MDL)).code)
        verifierInstanceId = rule.registerVerifier()
    }

    // The reader's camera: the QR image (base64 PNG) shown on a white screen, decoded.
    private fun scan(base64Png: String) = ReactHost.scan(base64Png)

    /**
     * Asks for family_name and given_name in the ISO namespace. Only given_name carries
     * intentToRetain true.
     */
    private fun request(docType: String) =
        """[{"type":"$docType","namespaces":[{"value":"org.iso.18013.5.1","elements":[{"id":"family_name","intentToRetain":false},{"id":"given_name","intentToRetain":true}]}]}]"""

    /**
     * The wallet's answer allows exactly the two requested elements of the given docType.
     */
    private fun allow(docType: String) =
        """{"credentialResponses":[{"response":{"type":"$docType","namespaces":[{"value":"org.iso.18013.5.1","allowedElementIds":["family_name","given_name"]}]}}]}"""

    private fun event(type: String) = rule.event(type)

    // generateQRCode on the wallet, the reader scans it and asks; the wallet has the request.
    private fun engage(docType: String = MDL): JsonObject {
        // generateQRCode resolves with a base64 PNG. The reader decodes it with scan and sends the
        // request, signed by the registered verifier.
        val qr = citizen("generateQRCode")
        assertNull(qr.message, qr.code)
        assertNull(reader("performQRLorlaTro", scan(qr.value as String), request(docType), verifierInstanceId).code)
        // The !! fails the test if the wallet never got a DEVICE_REQUEST_CHECK event.
        return event("DEVICE_REQUEST_CHECK")!!.jsonObject
    }

    /**
     * Flattens the issuer-signed items of the ISO namespace in every read document into a map from
     * element id to value. For the mDL this gives family_name to "Nováková" and given_name to
     * "Jana". A READ array with no documents gives an empty map.
     */
    private fun readValues(): Map<String, String> =
        event("READ")!!.jsonArray.flatMap { document ->
            document.jsonObject["document"]!!.jsonObject["issuerSigned"]!!.jsonObject["namespaces"]!!.jsonObject["org.iso.18013.5.1"]!!.jsonArray
        }.associate { it.jsonObject["elementIdentifier"]!!.jsonPrimitive.content to it.jsonObject["elementValue"]!!.jsonPrimitive.content }

    @Test
    fun generateQRCodeResolvesTheEngagementAsAQrImage() {
        val qr = citizen("generateQRCode")
        assertNull(qr.message, qr.code)
        // The decoded QR text is the engagement, which starts with "mdoc:".
        assertTrue(scan(qr.value as String).startsWith("mdoc:"))
        // The logo fills the cleared centre of the code.
        val code = ReactHost.image(qr.value as String)
        val logo = ImageIO.read(File("src/main/res/drawable/qr_logo.png"))
        // Only the centre pixel is compared. It must match the logo file's centre pixel.
        assertEquals(logo.getRGB(logo.width / 2, logo.height / 2), code.getRGB(code.width / 2, code.height / 2))
    }

    @Test
    fun performQRLorlaTroResolvesNullAndTheWalletGetsTheRequestWithTheReadersName() {
        // The request was for one document, so exactly one credential request must arrive.
        val request = engage()["credentialRequests"]!!.jsonArray.single().jsonObject
        assertEquals("Stand-in Office", request["meta"]!!.jsonObject["certifier"]!!.jsonPrimitive.content)
        val asked = request["request"]!!.jsonObject
        assertEquals(MDL, asked["type"]!!.jsonPrimitive.content)
        val elements = asked["namespaces"]!!.jsonArray.single().jsonObject["elements"]!!.jsonArray.map { it.jsonObject["id"]!!.jsonPrimitive.content }
        assertEquals(setOf("family_name", "given_name"), elements.toSet())
    }

    @Test
    fun sendDeviceResponseFinishesAndTheReaderReadsTheTwoValidatedValues() {
        engage()
        val sent = citizen("sendDeviceResponse", allow(MDL))
        assertNull(sent.message, sent.code)
        assertNull(sent.value)
        // FINISH carries a JSON null payload.
        assertEquals(JsonNull, event("FINISH"))
        assertEquals(mapOf("family_name" to "Nováková", "given_name" to "Jana"), readValues())
    }

    @Test
    fun terminateConnectionOnBothSidesResolvesAndTheReaderSeesTheGracefulEnd() {
        engage()
        assertNull(citizen("sendDeviceResponse", allow(MDL)).code)
        // The reader's READ event is taken before either side ends the connection.
        event("READ")
        val citizenEnd = citizen("terminateConnection")
        assertNull(citizenEnd.message, citizenEnd.code)
        // After the wallet ends the connection, the reader sees DISCONNECTED with a null payload.
        assertEquals(JsonNull, event("DISCONNECTED"))
        val readerEnd = reader("terminateConnection")
        assertNull(readerEnd.message, readerEnd.code)
        assertNull(readerEnd.value)
    }

    @Test
    fun clearDeviceResponseToShareResolvesNull() {
        engage()
        assertNull(citizen("sendDeviceResponse", allow(MDL)).code)
        event("READ")
        val cleared = reader("clearDeviceResponseToShare")
        assertNull(cleared.message, cleared.code)
        assertNull(cleared.value)
    }

    // A JSON that the module can't decode rejects with the decoding error (5000) instead of escaping the bridge method.
    @Test
    fun aMalformedJsonRejectsWithTheDecodingError() {
        // Each call gets "{bad" where JSON is expected. The reader's scanned text is just "mdoc:".
        assertEquals("5000", reader("performQRLorlaTro", "mdoc:", "{bad", verifierInstanceId).code)
        assertEquals("5000", citizen("sendDeviceResponse", "{bad").code)
        assertEquals("5000", citizen("sendAuthorizationResponse", "{bad").code)
    }

    // The citizen's own reader certificate, instead of a verifier's, signs a request that the wallet accepts.
    @Test
    fun aWalletReaderCertificateSignsARequestThatTheWalletAccepts() {
        // The citizen's own reader certificate is issued first. The null verifier id then makes
        // the reader sign with it.
        assertNull(reader("issueWalletReaderCertificate").code)
        val qr = citizen("generateQRCode")
        assertNull(reader("performQRLorlaTro", scan(qr.value as String), request(MDL), null).code)
        val request = event("DEVICE_REQUEST_CHECK")!!.jsonObject["credentialRequests"]!!.jsonArray.single().jsonObject
        // Only a non-empty certifier name is required, not a particular one.
        assertTrue(request["meta"]!!.jsonObject["certifier"]!!.jsonPrimitive.content.isNotEmpty())
    }

    // The wallet shares nothing of a document it doesn't hold: the reader reads no document.
    @Test
    fun aRequestForADocumentTheWalletDoesNotHoldIsAnsweredWithNoDocument() {
        // The wallet holds only an mDL, so this type matches nothing stored.
        engage("org.example.unheld")
        assertNull(citizen("sendDeviceResponse", allow("org.example.unheld")).code)
        assertEquals(JsonNull, event("FINISH"))
        // READ still arrives, but it holds no documents, so the map is empty.
        assertEquals(emptyMap<String, String>(), readValues())
    }
}
