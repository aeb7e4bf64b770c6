/*
 * Wraps each failure of request-JWT checking as a DomainError that carries the causing exception
 * as its exception. VerificationError covers payloads that won't decode; the JwtVerificationError
 * subclasses, one per checked exception type, are what SuspendFlowVerifier returns as Left.
 */
package app.trust2

import app.error.DomainError
import cz.gov.sellalia.citizen.mdoc.flow.remote.jwt.InvalidSignatureException
import cz.gov.sellalia.citizen.mdoc.flow.remote.jwt.MissingClientIdException
import cz.gov.sellalia.citizen.mdoc.flow.remote.jwt.ParseCertChainException
import cz.gov.sellalia.library.common.internal.iso.certificate.BasicCertValidationException

/** The request payload could not be decoded. */
class VerificationError(override val exception: Exception) : DomainError

/** Why a request JWT's signer is not trusted. */
sealed class JwtVerificationError(override val exception: Exception) : DomainError

class CertChainParseError(cause: ParseCertChainException) : JwtVerificationError(cause)

/**
 * Internal, so code outside this module sees this case only as a JwtVerificationError.
 */
internal class CertChainValidationError(cause: BasicCertValidationException) : JwtVerificationError(cause)

class ClientIdError(cause: MissingClientIdException) : JwtVerificationError(cause)

class SignatureVerificationError(cause: InvalidSignatureException) : JwtVerificationError(cause)
