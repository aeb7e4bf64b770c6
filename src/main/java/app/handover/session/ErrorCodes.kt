package app.handover.session

/**
 * Error code of the reader's issuer-data checks (IssuerDataAuthException: issuer certificate
 * chain, issuer signature, item digests, docType, MSO validity). The validators name no code of
 * their own, so they share one, in the security (7xxx) family next to the reader-auth codes
 * (7100-7102) that the holder reports.
 */
object ErrorCodes {
    val validationCode: Int = 7110
}
