package app.certificate.validation

import cz.gov.sellalia.library.common.internal.iso.certificate.BasicCertValidationException
import cz.gov.sellalia.library.common.internal.iso.certificate.IsoCertValidationException

/**
 * Why a certificate chain (issuer auth or reader auth) was rejected: the basic PKIX chain check
 * failed, or the ISO 18013-5 profile check of the end-entity certificate did. Internal because the
 * exceptions it carries are.
 */
internal sealed class CertValidationResult {
    abstract val error: Exception

    data class BasicFailure(override val error: BasicCertValidationException) : CertValidationResult()

    data class IsoFailure(override val error: IsoCertValidationException) : CertValidationResult()
}
