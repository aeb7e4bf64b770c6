/*
 * Builds 12-byte GCM nonces from a role and a message counter: mdocIv and readerIv pick the role
 * and share buildIv, which writes four zero bytes, then the role code, then the counter, each as a
 * big-endian int.
 */
package deviceauth;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;

public final class InitializationVectorFactory {
    public static final InitializationVectorFactory instance = new InitializationVectorFactory();

    private InitializationVectorFactory() {
    }

    private final InitializationVector buildIv(int counter, SessionRole role) {
        int vectorSize = 12;
        ByteBuffer bb = ByteBuffer.allocate(vectorSize);
        InitializationVectorFactory factory = instance;
        Intrinsics.checkNotNull(bb);
        factory.putRole(bb, role);
        // The role must be written before the counter so the counter fills the last four bytes.
        // Example: mdocIv(1) gives 00 00 00 00 00 00 00 01 00 00 00 01, and readerIv(1) differs
        // only in byte 7, which is 0.
        bb.putInt(counter);
        byte[] bs = bb.array();
        Intrinsics.checkNotNullExpressionValue(bs, "array(...)");
        return new InitializationVector(bs);

    }

    private final void putRole(ByteBuffer buffer, SessionRole role) {
        buffer.putInt(0);
        buffer.putInt(role.getCode());
    }

    @NotNull
    public final InitializationVector mdocIv(int counter) {
        return this.buildIv(counter, SessionRole.MDOC);
    }

    @NotNull
    public final InitializationVector readerIv(int counter) {
        return this.buildIv(counter, SessionRole.READER);
    }
}
