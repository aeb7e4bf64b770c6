/*
 * Lists the supported signature algorithms, pairing each with its JCA Signature algorithm name and
 * whether it is ECDSA.
 */
package signature;

public enum SignatureAlgorithm {
    ES256("SHA256withECDSA", true),
    ES384("SHA384withECDSA", true),
    ES512("SHA512withECDSA", true),
    PS256("SHA256withRSA/PSS", false);

    private final String algorithmName;
    /**
     * True for ES256, ES384 and ES512, and false for PS256.
     */
    private final boolean ecdsa;

    SignatureAlgorithm(String algorithmName, boolean ecdsa) {
        this.algorithmName = algorithmName;
        this.ecdsa = ecdsa;
    }

    public final String getAlgorithmName() {
        return algorithmName;
    }

    public final boolean getEcdsa() {
        return ecdsa;
    }
}
