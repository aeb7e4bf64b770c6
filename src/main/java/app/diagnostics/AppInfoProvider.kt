package app.diagnostics

import android.content.Context
import android.content.pm.PackageManager

/** The app's name and version, as the ElnoVan API's application description sends them. */
interface AppInfoProvider {
    fun getAppInfo(): AppInfo
}

data class AppInfo(val appName: String, val appVersion: String)

/**
 * Reads the label and the version name of the host app from the package manager. A host without a
 * version name reports an empty one rather than failing the request.
 */
class AndroidAppInfoProvider(private val context: Context) : AppInfoProvider {
    override fun getAppInfo(): AppInfo {
        val packageManager = context.packageManager
        val appName = context.applicationInfo.loadLabel(packageManager).toString()
        val appVersion = try {
            packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        return AppInfo(appName, appVersion)
    }
}
