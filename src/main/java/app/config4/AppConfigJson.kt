/*
 * Describes the app configuration read through kotlinx.serialization: each property maps to the
 * different JSON key given in its SerialName. For example, documentsUrl is read from
 * "credentialsUrl".
 */
package app.config4

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is a non-null String with no default, so decoding fails if any key is absent.
 */
@Serializable
@SerialName("cz.gov.sellalia.common.internal.appconfig.react.AppConfigJson")
data class AppConfigJson(
    @SerialName("credentialsUrl") val documentsUrl: String,
    @SerialName("authorizationUrl") val walletAuthorizationUrl: String,
    @SerialName("registrationTouchPointUrl") val registrationTouchPointUrl: String,
    @SerialName("trustedListUrl") val trustedListUrl: String,
    @SerialName("webReaderUrl") val webReaderUrl: String,
    @SerialName("sentryDsn") val sentryDsn: String,
    @SerialName("env") val environment: String,
)
