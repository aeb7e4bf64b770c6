package deviceauth

import java.security.PrivateKey
import java.security.PublicKey

/** A private key of the holder (SDeviceKey.Private, from the key store). */
data class PrivateKeyHolder(val privateKey: PrivateKey)

/** A public key of the other party, as decoded from a COSE_Key (SDeviceKey in the MSO). */
data class DeviceKey(val publicKey: PublicKey)

/**
 * A private key tagged with the public key type it belongs to (for example EReaderKey), so one
 * side's private halves are not passed where another's are expected.
 */
class KeyProvider<T>(val privateKey: PrivateKey)
