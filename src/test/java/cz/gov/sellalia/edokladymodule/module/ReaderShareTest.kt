package cz.gov.sellalia.edokladymodule.module

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.bridge.SellaliaPackage
import app.cbor2.CborHelpers
import app.document.ReaderService
import app.documents.SharedDocument
import app.example.HostRule
import app.example.ReactHost
import app.mdoc.DataElementId
import app.mdoc.DocumentType
import app.mdoc.DocumentValidityInfo
import app.mdoc.ElementKeyResolver
import app.mdoc.IssuerSignedCodec
import app.mdoc.NamespaceValue
import app.retrieval.ReaderDocumentsResponse
import androidx.core.content.FileProvider
import co.nstant.`in`.cbor.CborDecoder
import co.nstant.`in`.cbor.model.Array as CborArray
import co.nstant.`in`.cbor.model.Map as CborMap
import co.nstant.`in`.cbor.model.UnicodeString
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import qa.FilterDocumentsToShareUseCase
import standin.server.IssuerApi.Companion.MDL
import standin.server.IssuerApi.Companion.PID

/**
 * The reader's share jobs through ReaderModule as JS calls them: after the proximity
 * exchange (the wallet's mDL and PID read over the BLE stand-in, as in ProximityTest) the reader
 * shares one of the two documents as a CBOR file through the module's file provider, in a chooser
 * started from the host's activity; the share activity's result schedules the file's clean-up.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderShareTest {
    @get:Rule
    val rule = HostRule { listOf(SellaliaPackage()) }

    private val iso = "org.iso.18013.5.1"

    private fun reader(method: String, vararg args: Any?) = rule.call("ReaderModule", method, *args)

    private fun citizen(method: String, vararg args: Any?) = rule.call("CitizenModule", method, *args)

    @Before
    fun configured() {
        // FileProvider keeps each authority's roots in a static map; Robolectric gives every test a
        // new cache folder in the same class loader, so each test (a fresh app start) empties it.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        rule.setModuleConfig()
        assertNull(rule.call("CommonModule", "syncTrustedList").code)
    }

    // A registered wallet holding an mDL and a PID.
    private fun walletWithTwoDocuments() {
        rule.registerWallet()
        assertNull(citizen("syncCredentials", rule.credentials(MDL, PID)).code)
    }

    // The proximity exchange: a registered verifier's reader scans the wallet's QR code, asks for
    // two elements of both documents, the wallet sends them, and the reader reads both.
    private fun readBothDocuments() {
        walletWithTwoDocuments()
        val verifierInstanceId = rule.registerVerifier()
        val qr = citizen("generateQRCode")
        assertNull(qr.message, qr.code)
        val asked = listOf(MDL to iso, PID to PID).joinToString(",") { (type, ns) ->
            """{"type":"$type","namespaces":[{"value":"$ns","elements":[{"id":"family_name","intentToRetain":false},{"id":"given_name","intentToRetain":false}]}]}"""
        }
        assertNull(reader("performQRLorlaTro", scan(qr.value as String), "[$asked]", verifierInstanceId).code)
        rule.event("DEVICE_REQUEST_CHECK")
        val allowed = listOf(MDL to iso, PID to PID).joinToString(",") { (type, ns) ->
            """{"response":{"type":"$type","namespaces":[{"value":"$ns","allowedElementIds":["family_name","given_name"]}]}}"""
        }
        assertNull(citizen("sendDeviceResponse", """{"credentialResponses":[$allowed]}""").code)
        assertEquals(2, rule.event("READ")!!.jsonArray.size)
    }

    private fun scan(base64Png: String) = ReactHost.scan(base64Png)

    private fun allowGivenName(docType: String, namespace: String) =
        """[{"document":{"type":"$docType","namespaces":[{"value":"$namespace","elements":[{"id":"given_name"}]}]}}]"""

    // The intent started from the activity: request code 2856101, a chooser around an ACTION_SEND.
    private fun sharedUri(): Uri {
        val started = shadowOf(rule.host.activity).nextStartedActivityForResult
        assertNotNull("no activity started", started)
        assertEquals(2856101, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        @Suppress("DEPRECATION")
        val send = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/cbor", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("cz.gov.sellalia.edokladymodule.fileprovider", uri.authority)
        return uri
    }

    // The share file's documents: docType -> namespace -> element ids.
    private fun documentsIn(bytes: ByteArray): Map<String, Map<String, List<String>>> =
        (CborDecoder.decode(bytes).single() as CborArray).dataItems.associate { item ->
            val document = item as CborMap
            val issuerSigned = IssuerSignedCodec.INSTANCE.decode(
                CborCollection.CborMap(CborHelpers.encodeItem(document.get(UnicodeString("issuerSigned")))),
            )
            (document.get(UnicodeString("docType")) as UnicodeString).string to issuerSigned.namespaces.associate { ns ->
                ns.value.value to ElementKeyResolver.resolve(ns.items).map { it.elementId.value }
            }
        }

    private val tempFile get() = File(rule.host.context.cacheDir, "temp_docs_to_share/shared-docs.cbor")

    @Test
    fun shareDeviceResponseDocumentsStartsASendChooserWithOnlyTheAllowedDocument() {
        readBothDocuments()
        val shared = reader("shareDeviceResponseDocuments", allowGivenName(MDL, iso), "shared-docs")
        assertNull(shared.message, shared.code)
        assertNull(shared.value)
        val uri = sharedUri()
        val stream = rule.host.context.contentResolver.openInputStream(uri)!!
        val bytes = stream.readBytes()
        // Robolectric's ParcelFileDescriptor.close fails on Java 17 unless java.io is opened to it.
        runCatching { stream.close() }
        assertEquals(mapOf(MDL to mapOf(iso to listOf("given_name"))), documentsIn(bytes))
    }

    @Test
    fun onlyTheShareActivitysResultCleansTheTemporaryFileUpAfterTheControllersTimeout() {
        readBothDocuments()
        val shared = reader("shareDeviceResponseDocuments", allowGivenName(PID, PID), "shared-docs")
        assertNull(shared.message, shared.code)
        sharedUri()
        assertTrue(tempFile.exists())
        rule.host.context.onActivityResult(rule.host.activity, 1234, Activity.RESULT_OK, null)
        Thread.sleep(6_000)
        assertTrue("another request code must not clean up", tempFile.exists())
        rule.host.context.onActivityResult(rule.host.activity, 2856101, Activity.RESULT_CANCELED, null)
        // ShareDocumentsController keeps the file for 5 s after the result.
        Thread.sleep(3_000)
        assertTrue("the clean-up waits for the timeout", tempFile.exists())
        val end = System.currentTimeMillis() + 5_000
        while (tempFile.exists() && System.currentTimeMillis() < end) Thread.sleep(100)
        assertFalse(tempFile.exists())
        assertFalse(tempFile.parentFile!!.exists())
    }

    // No read response to share: the share rejects and starts no activity.
    private fun assertShareRejectsWithNothingRead() {
        val shared = reader("shareDeviceResponseDocuments", allowGivenName(MDL, iso), "shared-docs")
        assertEquals(NOTHING_READ, shared.code to shared.message?.let { Json.parseToJsonElement(it).jsonObject["message"]?.jsonPrimitive?.content })
        assertNull(shadowOf(rule.host.activity).nextStartedActivityForResult)
    }

    @Test
    fun shareDeviceResponseDocumentsBeforeAnyReadRejects() {
        assertShareRejectsWithNothingRead()
    }

    @Test
    fun clearDeviceResponseToShareMakesALaterShareReject() {
        readBothDocuments()
        val cleared = reader("clearDeviceResponseToShare")
        assertNull(cleared.message, cleared.code)
        assertNull(cleared.value)
        assertShareRejectsWithNothingRead()
    }

    // The filter's rule on the wallet's own stored documents: per allowed type the first read
    // document of it, only the allowed items (their bytes as read), namespaces left empty dropped,
    // types not read left out.
    @Test
    fun filterDocumentsToShareKeepsOnlyAllowedItemsOfReadDocuments() {
        walletWithTwoDocuments()
        val stored = runBlocking { GlobalContext.get().get<ReaderService>().getDocuments() }
        val response = ReaderDocumentsResponse(
            stored.map { ReaderDocumentsResponse.Document(it.type, emptyList(), emptyList(), DocumentValidityInfo.fromIssuerSigned(it.issuerSigned), it.issuerSigned) },
            emptyList(),
        )
        val mdl = stored.first { it.type.value == MDL }
        fun allow(type: String, namespace: String, vararg ids: String) = SharedDocument(
            DocumentType.of(type),
            listOf(SharedDocument.SharedNamespace(NamespaceValue.of(namespace), ids.map { DataElementId.of(it) })),
        )

        val filtered = FilterDocumentsToShareUseCase().filterDocuments(
            listOf(allow(MDL, iso, "age_over_18", "given_name", "not_issued"), allow("org.example.unheld", iso, "given_name"), allow(PID, iso, "given_name")),
            response,
        )

        assertEquals(listOf(MDL, PID), filtered.documents.map { it.docType.value })
        val kept = filtered.documents[0].issuerSigned
        assertEquals(mdl.issuerSigned.issuerAuth, kept.issuerAuth)
        assertEquals(listOf(iso), kept.namespaces.map { it.value.value })
        // Items keep the stored order and bytes, so the MSO's digests still cover them.
        assertEquals(mdl.issuerSigned.namespaces.single().items.filter { ElementKeyResolver.resolve(it).elementId.value in setOf("age_over_18", "given_name") }, kept.namespaces.single().items)
        assertEquals(2, kept.namespaces.single().items.size)
        // The PID's namespace is not org.iso.18013.5.1, so nothing of it is allowed.
        assertEquals(emptyList<Any>(), filtered.documents[1].issuerSigned.namespaces)
    }

    private companion object {
        // What the share job rejects with while the reader holds no device response.
        val NOTHING_READ = "9000" to "No device response to share"
    }
}
