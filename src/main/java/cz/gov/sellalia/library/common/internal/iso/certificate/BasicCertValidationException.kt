/*
 * Base type for failures raised during chain validation, each reporting isValidationError as true.
 */
package cz.gov.sellalia.library.common.internal.iso.certificate

import validation.Validatable

internal abstract class BasicCertValidationException(
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message, cause), Validatable {
    override val isValidationError: Boolean = true
}
