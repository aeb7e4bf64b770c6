/*
 * Runs CBOR decoding or encoding work inside a block and normalizes what it throws. An exception
 * of the matching CBOR type passes through unchanged, and anything else is wrapped in that type
 * with the original as cause. Either way the result is rethrown without a throws clause.
 */
package app.cbor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.cbor.CborDecodingException;
import cz.gov.sellalia.library.common.internal.core.cbor.CborEncodingException;

public abstract class CborBlocks {
    /**
     * Returns whatever the block returns; an IllegalStateException from the block surfaces as a
     * CborDecodingException whose cause is that exception.
     */
    public static final Object decodeBlock(Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        try {
            try {
                // Lets the catch below compile even if the block declares no such exception.
                if (false) {
                    throw (CborDecodingException) null;
                }
                return block.invoke();
            } catch (CborDecodingException e) {
                throw e;
            } catch (Throwable cause) {
                // Because Throwable is caught, Errors are wrapped too; the message is left null.
                throw new CborDecodingException(null, cause);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static final Object encodeBlock(Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        try {
            try {
                // Lets the catch below compile even if the block declares no such exception.
                if (false) {
                    throw (CborEncodingException) null;
                }
                return block.invoke();
            } catch (CborEncodingException e) {
                throw e;
            } catch (Throwable cause) {
                throw new CborEncodingException(null, cause);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the erased type parameter is not checked, so the throwable escapes as is;
        // the RuntimeException return type lets callers write throw before the call.
        throw (T) thrown;
    }
}
