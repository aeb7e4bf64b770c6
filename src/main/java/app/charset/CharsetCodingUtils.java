/*
 * Bridges java.nio charset coders to ktor byte packets: decodeToString reads an Input into a
 * String, and encodeToBuffer or encodeChars write a range of characters into packet chunks.
 * Encoding runs in two passes over the destination's write head. First encodeChars feeds
 * characters chunk by chunk through CharsetCodecs.encodeChunk, then flushEncoder drains the
 * encoder with encodeStep, and each pass ends with afterHeadWrite. Both passes measure output by
 * how much free space a chunk lost, so the count returned is bytes written, not characters read.
 */
package app.charset;

import io.ktor.utils.io.core.ByteReadPacket;
import io.ktor.utils.io.core.BytePacketBuilder;
import io.ktor.utils.io.core.Input;
import io.ktor.utils.io.core.Output;
import io.ktor.utils.io.core.internal.ChunkBuffer;
import io.ktor.utils.io.core.internal.UnsafeKt;

import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import kotlin.jvm.internal.Intrinsics;

public abstract class CharsetCodingUtils {
    public static final String decodeToString(CharsetDecoder charsetDecoder, Input input, int max) {
        Intrinsics.checkNotNullParameter(charsetDecoder, "<this>");
        Intrinsics.checkNotNullParameter(input, "input");
        // Sizes the builder up front: with max 10 and an estimate of 16 the capacity is 10; the
        // long estimate is narrowed to int only after the min, so it never exceeds max.
        int capacity = (int) Math.min(max, estimateSize(input));
        StringBuilder builder = new StringBuilder(capacity);
        CharsetCodecs.decode(charsetDecoder, input, builder, max);
        String text = builder.toString();
        Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
        return text;
    }

    /**
     * Bit 2 of mask stands for an omitted max, which then becomes Integer.MAX_VALUE so decoding is
     * limited only by the input.
     */
    public static String decodeToString$default(CharsetDecoder charsetDecoder, Input input, int max, int mask, Object marker) {
        if ((mask & 2) != 0) {
            max = Integer.MAX_VALUE;
        }
        return decodeToString(charsetDecoder, input, max);
    }

    public static final ByteReadPacket encodeToBuffer(CharsetEncoder charsetEncoder, CharSequence charSequence, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter(charsetEncoder, "<this>");
        Intrinsics.checkNotNullParameter(charSequence, "input");
        BytePacketBuilder builder = new BytePacketBuilder();
        try {
            encodeChars(charsetEncoder, builder, charSequence, fromIndex, toIndex);
            return builder.build();
        } catch (Throwable cause) {
            builder.release();
            throw cause;
        }
    }

    /**
     * Bit 2 defaults fromIndex to 0 and bit 4 defaults toIndex to the sequence length; with both
     * set the whole sequence is encoded.
     */
    public static ByteReadPacket encodeToBuffer$default(CharsetEncoder charsetEncoder, CharSequence charSequence, int fromIndex, int toIndex, int mask, Object marker) {
        if ((mask & 2) != 0) {
            fromIndex = 0;
        }
        if ((mask & 4) != 0) {
            toIndex = charSequence.length();
        }
        return encodeToBuffer(charsetEncoder, charSequence, fromIndex, toIndex);
    }

    /**
     * Drains whatever the encoder still holds after the last character, asking for a head with at
     * least one free byte each round until encodeStep reports success, and returns the bytes this
     * added.
     */
    private static final int flushEncoder(CharsetEncoder $this$flushEncoder, Output destination) {
        ChunkBuffer it = UnsafeKt.prepareWriteHead(destination, 1, null);
        int pending = 1;
        int good = 0;
        try {
            while (true) {
                int oldSize = it.getLimit() - it.getWritePosition();
                boolean success = CharsetCodecs.encodeStep($this$flushEncoder, it);
                if (success) {
                    pending = 0;
                } else {
                    pending++;
                }
                int newSize = it.getLimit() - it.getWritePosition();
                // Bytes written equal the free space lost: a chunk with 20 free bytes before the
                // step and 14 after adds 6.
                good += oldSize - newSize;
                if (pending <= 0) {
                    break;
                }
                it = UnsafeKt.prepareWriteHead(destination, 1, it);
            }
        } finally {
            // Runs even when encoding throws, so the head taken above is always finished.
            destination.afterHeadWrite();
        }
        return good;
    }

    public static final int encodeChars(CharsetEncoder charsetEncoder, Output destination, CharSequence charSequence, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter(charsetEncoder, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Intrinsics.checkNotNullParameter(charSequence, "input");
        // An empty or reversed range writes nothing and skips the flush, returning 0.
        if (fromIndex >= toIndex) {
            return 0;
        }
        ChunkBuffer it = UnsafeKt.prepareWriteHead(destination, 1, null);
        int good = 0;
        int start = fromIndex;
        try {
            while (true) {
                int oldSize = it.getLimit() - it.getWritePosition();
                int charsConsumed = CharsetCodecs.encodeChunk(charsetEncoder, charSequence, start, toIndex, it);
                if (charsConsumed < 0) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                start += charsConsumed;
                int newSize = it.getLimit() - it.getWritePosition();
                good += oldSize - newSize;
                // Ask for more room when not a single char fitted into the chunk
                int success = start >= toIndex ? 0 : charsConsumed == 0 ? 8 : 1;
                if (success <= 0) {
                    break;
                }
                // The current head is passed back so prepareWriteHead continues from it, and the
                // success value becomes the minimum free bytes asked for, 1 or 8.
                it = UnsafeKt.prepareWriteHead(destination, success, it);
            }
        } finally {
            destination.afterHeadWrite();
        }
        // The total counts both passes, e.g. 12 bytes from the characters plus 0 from a flush with
        // nothing left gives 12.
        return good + flushEncoder(charsetEncoder, destination);
    }

    /**
     * A ByteReadPacket's remaining count is returned as is, while any other Input is assumed to
     * hold at least 16 bytes, so one reporting 3 remaining gives 16 and one reporting 100 gives
     * 100.
     */
    public static final long estimateSize(Input input) {
        Intrinsics.checkNotNullParameter(input, "<this>");
        if (input instanceof ByteReadPacket) {
            return input.getRemaining();
        }
        return Math.max(input.getRemaining(), 16L);
    }
}
