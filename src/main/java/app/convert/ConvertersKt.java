package app.convert;

import Pb.Intrinsics;

import app.errorreporting.LoggedMetadata;

public abstract class ConvertersKt {
    public static final Snapshot toSnapshot(LoggedMetadata toSnapshot) {
        Intrinsics.g(toSnapshot, "<this>");
        return new Snapshot(toSnapshot.getErrorId());
    }
}
