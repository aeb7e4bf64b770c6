package app.handover.session

import java.security.PrivateKey

/**
 * The reader's signing key for the reader authentication (the verifier's or the wallet reader's
 * key from the key store), as ReaderSessionStep hands it over in BelraRoSigningData.
 */
class ReaderPrivateKey(val key: PrivateKey)
