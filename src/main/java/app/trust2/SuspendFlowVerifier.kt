package app.trust2

import arrow.core.Either
import com.auth0.jwt.interfaces.DecodedJWT

/** Checks who signed a request JWT: its x5c chain against the trusted list, then its signature. */
interface SuspendFlowVerifier {
    suspend fun verifyAsync(flow: DecodedJWT): Either<JwtVerificationError, Unit>
}
