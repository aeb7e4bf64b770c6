package share

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import app.arrow.DataFormat
import java.io.File
import safecall.IntentResultListener

/**
 * Offers a file to other apps: the file goes out as a content URI of the module's file provider
 * (SellaliaFileProvider, declared in the module's manifest), in an ACTION_SEND chooser.
 */
class ShareFile(private val context: Context) {

    fun share(file: File, dataFormat: DataFormat, resultListener: IntentResultListener) {
        val uri = FileProvider.getUriForFile(context, AUTHORITY, file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = dataFormat.mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            // The receiving app may read only this URI, and only while the share is in progress.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, null).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        resultListener.launch(chooser)
    }

    companion object {
        // The provider's android:authorities in AndroidManifest.xml.
        const val AUTHORITY = "cz.gov.sellalia.edokladymodule.fileprovider"
    }
}
