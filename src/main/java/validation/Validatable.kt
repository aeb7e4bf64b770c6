package validation

/**
 * Marks an exception that reports a failed validation (a rejected certificate chain) rather than a
 * fault of the module itself.
 */
interface Validatable {
    val isValidationError: Boolean
}
