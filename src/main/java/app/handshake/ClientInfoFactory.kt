/*
 * Assembles an ApplicationInfo2 from the app's name and version, a fixed "Android" OS string, the
 * current device details and the caller's realm.
 */
package app.handshake

import app.diagnostics.AppInfoProvider

class ClientInfoFactory(
    private val deviceDetailsProvider: DeviceDetailsProvider,
    private val androidApplicationInfoProvider: AppInfoProvider,
) {

    /**
     * Both providers are queried on every call; nothing is cached.
     */
    fun createInfo(spRealm: String): ApplicationInfo2 {
        val appInfo = androidApplicationInfoProvider.getAppInfo()

        return ApplicationInfo2(
            /* appName = */ appInfo.appName,
            /* appVersion = */ appInfo.appVersion,
            /* mobileOs = */ "Android",
            /* deviceDetails = */ deviceDetailsProvider.getDeviceDetails(),
            /* spRealm = */ spRealm
        )
    }

    companion object
}
