/*
 * Writes CBOR document bundles into one share folder under the app cache and deletes that folder
 * on request, doing all file work on the IO dispatcher; each save recreates the folder, so saving
 * still works after a deletion.
 */
package qa

import android.content.Context
import app.coroutines.AppDispatchers
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborArray
import java.io.File
import kotlinx.coroutines.withContext
import app.logging.logger
import share.ShareDirectory

/**
 * Manages temporary CBOR files with documents generated in [ShareDocumentsController].
 */
class TempDocumentFileManager(
    context: Context,
    private val appDispatchers: AppDispatchers,
) {

    private val tempDir = File(context.cacheDir, ShareDirectory.TEMP_DOCS_TO_SHARE.path)

    private suspend fun ensureTempDirectory(dir: File): File {
        return dir.also {
            // mkdirs creates any missing parent folders and does nothing when the folder already
            // exists.
            withContext(appDispatchers.io) { dir.mkdirs() }
        }
    }

    suspend fun deleteTempFiles() {
        withContext(appDispatchers.io) {
            // Removes the folder itself, not just the files in it.
            tempDir.deleteRecursively()
            logger().debug("Document temp files for share deleted")
        }
    }

    /**
     * Saves a document as a CBOR file.
     *
     * @return the [File] with a CBOR document.
     */
    suspend fun saveDocumentCbor(
        name: String,
        document: CborArray,
    ): File {
        return withContext(appDispatchers.io) {
            // A name "bundle" is written as "bundle.cbor", overwriting any file already there.
            File(ensureTempDirectory(tempDir), "$name.cbor").also { file ->
                file.writeBytes(document.bytes)
            }
        }
    }
}
