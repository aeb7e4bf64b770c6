package app.document2

import deviceauth.DeviceKeyPair

/**
 * Makes the proof-of-possession JWT that binds a credential request to the device key;
 * proof.ProofJwtProvider signs it with ES256.
 */
interface ProofProvider {
    suspend fun createProof(url: String, deviceKeyPair: DeviceKeyPair): String
}
