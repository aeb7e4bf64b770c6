package app.crypto

import cose.Mac0StructureEncoder
import cose.MacStructure
import java.security.Key
import javax.crypto.Mac

/** The raw MAC tag. */
class MacOutput(val bytes: ByteArray)

/**
 * Computes the COSE_Mac0 tag: the MAC runs over the encoded MAC_structure, never the bare payload,
 * so the protected headers and external AAD are covered too.
 */
class MacCalculator private constructor() {

    fun compute(key: Key, structure: MacStructure, algorithm: MacAlgorithm): MacOutput {
        val toBeMaced = Mac0StructureEncoder.INSTANCE.encode(structure).bytes
        val mac = Mac.getInstance(algorithm.algorithmName)
        mac.init(key)
        return MacOutput(mac.doFinal(toBeMaced))
    }

    companion object {
        @JvmField
        val instance = MacCalculator()
    }
}
