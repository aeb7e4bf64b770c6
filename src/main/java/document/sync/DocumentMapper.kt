package document.sync

import app.document.ExtendedDocument
import app.elements.ElementValues
import app.mdoc.ElementKeyResolver
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * The stored documents as JSON text for JS, in the shape the reader's response mapper
 * (app.json.ResponseJsonMapper) gives its documents:
 * {"document":{"type":…,"issuerSigned":{"namespaces":{"<namespace>":[{"elementIdentifier":…,
 * "elementValue":…}]}}},"meta":{"timeOfIssue":…,"validityFrom":…,"validityTo":…}}.
 */
object DocumentMapper {
    fun toDocument(document: ExtendedDocument): String = toJson(document).toString()

    fun toDocuments(documents: List<ExtendedDocument>): String = JsonArray(documents.map { toJson(it) }).toString()

    private fun toJson(extended: ExtendedDocument): JsonObject = buildJsonObject {
        putJsonObject("document") {
            put("type", extended.document.type.value)
            putJsonObject("issuerSigned") {
                putJsonObject("namespaces") {
                    for (namespace in extended.document.issuerSigned.namespaces) {
                        putJsonArray(namespace.value.value) {
                            // Items pass through ElementKeyResolver first, and elements are added
                            // in the order it returns them.
                            for (item in ElementKeyResolver.resolve(namespace.items)) {
                                // Elements without a JSON form are left out, as in the reader's mapper.
                                val value = ElementValues.toPrimitive(item.elementValue) ?: continue
                                addJsonObject {
                                    put("elementIdentifier", item.elementId.value)
                                    put("elementValue", value)
                                }
                            }
                        }
                    }
                }
            }
        }
        putJsonObject("meta") {
            // The three instants are written with their toString form, so JS receives whatever
            // text those types print.
            put("timeOfIssue", extended.validityInfo.signedAt.toString())
            put("validityFrom", extended.validityInfo.validFrom.toString())
            put("validityTo", extended.validityInfo.validUntil.toString())
        }
    }
}
