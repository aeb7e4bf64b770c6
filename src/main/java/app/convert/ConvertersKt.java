/*
 * Converts a LoggedMetadata into a Snapshot that carries only its error id.
 */
package app.convert;

import kotlin.jvm.internal.Intrinsics;

import app.errorreporting.LoggedMetadata;

public abstract class ConvertersKt {
    public static final Snapshot toSnapshot(LoggedMetadata toSnapshot) {
        Intrinsics.checkNotNullParameter(toSnapshot, "<this>");
        return new Snapshot(toSnapshot.getErrorId());
    }
}
