package app.keys

import app.crypto.P256KeyPair

/**
 * The auth key pair of an instance, handed to the code that signs requests with it (the
 * registration key pair is registration.RegistrationKeyPair).
 */
class KeyPairResult(val value: P256KeyPair)
