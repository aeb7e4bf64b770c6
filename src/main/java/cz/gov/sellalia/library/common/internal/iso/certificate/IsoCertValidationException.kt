/*
 * Sealed errors raised when the end-entity certificate's extended key usage, country or
 * state/province check fails; each builds its message from the values compared.
 */
package cz.gov.sellalia.library.common.internal.iso.certificate

import validation.Validatable

internal sealed class IsoCertValidationException(
    message: String
) : Exception(message), Validatable {

    override val isValidationError: Boolean = true

    class ExtendedKeyUsage(usage: String?) : IsoCertValidationException(
        "Extended key usage extension incorrect: $usage"
    )

    class CountryName(trustAnchorName: String?, endEntityName: String?) : IsoCertValidationException(
        "countryName element in subjects does not match. trust anchor=$trustAnchorName, DS=$endEntityName"
    )

    /**
     * Both values are non-null because checkStateOrProvince compares only when both certificates
     * carry the attribute.
     */
    class State(
        trustedCertState: String,
        endEntityCertState: String
    ) : IsoCertValidationException(
        "stateOrProvinceName element in subjects does not match. trust anchor=$trustedCertState, DS=$endEntityCertState"
    )
}
