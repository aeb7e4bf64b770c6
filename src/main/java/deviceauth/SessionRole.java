/*
 * Tags each side of a session with an integer code, READER 0 and MDOC 1, which
 * InitializationVectorFactory writes into nonces.
 */
package deviceauth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum SessionRole {
    READER(0),
    MDOC(1);

    private final int code;
    private static final EnumEntries<SessionRole> entries = EnumEntriesKt.enumEntries(values());

    private SessionRole(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
