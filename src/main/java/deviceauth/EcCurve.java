/*
 * Lists three elliptic curves, each with a name string; P_256 carries "prime256v1", while the
 * other two carry "P-384" and "P-521".
 */
package deviceauth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EcCurve {
    P_256("prime256v1"),
    P_384("P-384"),
    P_521("P-521");

    @NotNull
    private final String curveName;
    private static final EnumEntries<EcCurve> entries = EnumEntriesKt.enumEntries(values());

    private EcCurve(String curveName) {
        this.curveName = curveName;
    }

    @NotNull
    public final String getCurveName() {
        return this.curveName;
    }
}
