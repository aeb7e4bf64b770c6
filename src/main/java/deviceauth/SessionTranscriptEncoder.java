/*
 * Encodes a SessionTranscript as a three-element CBOR array: the LorlaTro CBOR and the reader key
 * CBOR, each tagged, then the handover. encodeSessionTranscript hands the field writer to
 * CborHelpers.buildArray and wraps the result in SessionTranscriptCbor.
 */
package deviceauth;

import app.cbor2.ArrayWriter;
import app.cbor2.CborHelpers;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection.CborArray;

import lorlatro.EngagementChannel;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SessionTranscriptEncoder {
    public static final SessionTranscriptEncoder instance = new SessionTranscriptEncoder();

    private SessionTranscriptEncoder() {
    }

    private final void encodeHandover(ArrayWriter writer, EngagementChannel value) {
        if (value instanceof EngagementChannel.Qr) {
            // A QR handover is written as CBOR null, so the array still has three elements.
            writer.nullValue();
        } else {
            // Any other handover kind throws NoWhenBranchMatchedException, so a new channel type
            // needs a branch here before its transcripts can be built.
            throw new NoWhenBranchMatchedException();
        }
    }

    private static final Unit encodeTranscriptFields(SessionTranscript sessionTranscript, ArrayWriter writer) {
        Intrinsics.checkNotNullParameter(writer, "$this$encodeCborArray");
        writer.taggedCbor(sessionTranscript.getLorlaTro().getCborValue());
        writer.taggedCbor(sessionTranscript.getEReaderKey().getData().getValue());
        instance.encodeHandover(writer, sessionTranscript.getHandover());
        return Unit.INSTANCE;
    }

    @NotNull
    public final SessionTranscriptCbor encodeSessionTranscript(@NotNull SessionTranscript sessionTranscript) {
        Intrinsics.checkNotNullParameter(sessionTranscript, "sessionTranscript");
        CborArray transcriptArray = CborHelpers.buildArray(writer -> encodeTranscriptFields(sessionTranscript, (ArrayWriter) writer));
        return new SessionTranscriptCbor(transcriptArray);
    }
}
