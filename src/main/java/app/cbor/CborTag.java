/*
 * Lists three CBOR tags, each constant carrying its tag number as a long that getTag returns.
 */
package app.cbor;

import kotlin.enums.EnumEntries;

public enum CborTag {
    TIMESTAMP_DATE(0),
    CBOR_DATA_ITEM(24),
    FULL_DATE(1004);

    private final long tag;

    private static final EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    CborTag(long tag) {
        this.tag = tag;
    }

    public final long getTag() {
        return this.tag;
    }
}
