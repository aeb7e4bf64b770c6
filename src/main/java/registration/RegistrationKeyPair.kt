package registration

import app.crypto.P256KeyPair

/**
 * The registration key pair of an instance, whose public key is sent when the instance registers
 * (the auth key pair is app.keys.KeyPairResult).
 */
class RegistrationKeyPair(val value: P256KeyPair)
