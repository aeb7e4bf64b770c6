/*
 * Reads a Frame.Data into a ParsedFrame built from two values read off a packet of its bytes.
 * Payloads under 2 bytes, such as a single byte, give null.
 */
package app.frame;

import Pb.Intrinsics;

import wb.ByteReadPacket;
import wb.j_2;
import wb.n_2;
import wb.q_2;

public abstract class FrameParserKt {
    public static final ParsedFrame parseFrame(Frame.Data frame) {
        Intrinsics.g(frame, "<this>");
        if (frame.getData().length < 2) {
            return null;
        }
        j_2 builder = new j_2(null, 1, null);
        ByteReadPacket packet;
        try {
            wb.s_2.b(builder, frame.getData(), 0, 0, 6, null);
            packet = builder.u1();
        } catch (Throwable throwable) {
            // B0 is called on the builder before the failure is rethrown.
            builder.B0();
            throw throwable;
        }
        return new ParsedFrame(q_2.a(packet), n_2.o2(packet, 0, 0, 3, null));
    }
}
