/*
 * Builds fixed key templates once, during class initialization, and exposes them as public static
 * constants. There are four AEAD templates pairing a key size with a tag size, plus one HKDF
 * template. Each builder call runs inside TinkBugException.exceptionIsBug, which turns a
 * GeneralSecurityException into an unchecked exception. A parameter set the builder rejects
 * therefore fails class initialization with ExceptionInInitializerError instead of surfacing at a
 * later use. Each constant depends only on its own builder method, so the order of the fields does
 * not matter.
 */
package app.crypto.templates;

import com.google.crypto.tink.internal.TinkBugException;

import java.security.GeneralSecurityException;

public abstract class AeadKeyTemplates {
    private static final AeadKeyTemplate newKey32Tag16() throws GeneralSecurityException {
        return AeadKeyTemplate.builder()
            .setKeySize(32)
            .setTagSize(16)
            .setOutputPrefix(AeadKeyTemplate.OutputPrefix.TINK)
            .setVariant(AeadKeyTemplate.Variant.DEFAULT)
            .build();
    }

    /**
     * Key size 32 with tag size 16, using the TINK output prefix and the DEFAULT variant.
     */
    public static final AeadKeyTemplate aeadKey32Tag16 = (AeadKeyTemplate) TinkBugException.exceptionIsBug(() -> newKey32Tag16());

    private static final AeadKeyTemplate newKey32Tag32() throws GeneralSecurityException {
        return AeadKeyTemplate.builder()
            .setKeySize(32)
            .setTagSize(32)
            .setOutputPrefix(AeadKeyTemplate.OutputPrefix.TINK)
            .setVariant(AeadKeyTemplate.Variant.DEFAULT)
            .build();
    }

    public static final AeadKeyTemplate aeadKey32Tag32 = (AeadKeyTemplate) TinkBugException.exceptionIsBug(() -> newKey32Tag32());

    private static final AeadKeyTemplate newKey64Tag32() throws GeneralSecurityException {
        return AeadKeyTemplate.builder()
            .setKeySize(64)
            .setTagSize(32)
            .setOutputPrefix(AeadKeyTemplate.OutputPrefix.TINK)
            .setVariant(AeadKeyTemplate.Variant.NO_PREFIX)
            .build();
    }

    /**
     * The 64-size templates keep OutputPrefix.TINK but use Variant.NO_PREFIX, unlike the 32-size
     * ones that use DEFAULT.
     */
    public static final AeadKeyTemplate aeadKey64Tag32 = (AeadKeyTemplate) TinkBugException.exceptionIsBug(() -> newKey64Tag32());

    private static final AeadKeyTemplate newKey64Tag64() throws GeneralSecurityException {
        return AeadKeyTemplate.builder()
            .setKeySize(64)
            .setTagSize(64)
            .setOutputPrefix(AeadKeyTemplate.OutputPrefix.TINK)
            .setVariant(AeadKeyTemplate.Variant.NO_PREFIX)
            .build();
    }

    public static final AeadKeyTemplate aeadKey64Tag64 = (AeadKeyTemplate) TinkBugException.exceptionIsBug(() -> newKey64Tag64());

    private static final HkdfKeyTemplate newHkdfTemplate() throws GeneralSecurityException {
        return HkdfKeyTemplate.builder()
            .setKeySize(32)
            .setSaltSize(16)
            .setHash(HkdfKeyTemplate.HashType.SHA256)
            .build();
    }

    /**
     * HKDF template with key size 32, salt size 16 and SHA256.
     */
    public static final HkdfKeyTemplate hkdfTemplate = (HkdfKeyTemplate) TinkBugException.exceptionIsBug(() -> newHkdfTemplate());
}
