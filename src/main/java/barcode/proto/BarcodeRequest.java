/*
 * Message class whose sub-message getters never return null: each falls back to its type's shared
 * default instance, and the two mapped int getters read an unmapped value as 1. The static
 * initializer creates DEFAULT_INSTANCE and registers it through d1_2.v before x can return it.
 * BarcodeRequestBuilder writes into the regions list. The x method supplies that builder, fresh
 * instances, the default instance, and an array holding the int validators.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.E0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m0_2;

import java.util.List;

public final class BarcodeRequest extends d1_2 implements K1_2 {
    static final BarcodeRequest DEFAULT_INSTANCE;

    static {
        // Because the assignment sits inside the call, DEFAULT_INSTANCE is set before d1_2.v
        // receives it. The constructor is private, so this line and case 3 of x are the only
        // places this class creates instances.
        d1_2.v(BarcodeRequest.class, DEFAULT_INSTANCE = new BarcodeRequest());
    }

    private BarcodeRequest() {

    }

    /**
     * Presence bits read by the hasFlag methods, which test nine masks from 0x10 to 0x1000; bits
     * 0x1 to 0x8 are not read in this class.
     */
    private int bitField;

    /**
     * Starts at 2, a value the default branch of x never writes (it stores only 0 or 1), so case 0
     * returning 2 means nothing has been stored yet.
     */
    private byte memoizedIsInitialized = 2;

    /**
     * Raw int read only through getFormatValue, which maps it before returning it.
     */
    private int formatValue;

    private E0_2 mode = E0_2.d;

    private String tag = "";

    /**
     * Package-private so BarcodeRequestBuilder can replace it with a writable copy; it starts as
     * the list from d1_2.r().
     */
    l1_2 regions = d1_2.r();

    private j1_2 flags = d1_2.q();

    private m0_2 analyzer;

    private Options options;

    private Settings settings;

    private Filter filter;

    private Format format;

    private Location location;

    private CodeInfo info;

    private ScanInfo scan;

    private ScanOptions query;

    /**
     * Raw int read only through getModeValue, which maps it with TypeMapper.
     */
    private int modeValue;

    private String text = "";

    private Metadata metadata;

    private double ratio;

    private l1_2 details = d1_2.r();

    private boolean enabled = true;

    /**
     * Field initializers run in declaration order, so this takes mode's initial value E0_2.d and
     * not any later assignment.
     */
    private E0_2 defaultMode = mode;

    /**
     * Falls back to m0_2.z() when analyzer is unset, so callers get an m0_2 instead of null.
     */
    public final m0_2 getAnalyzer() {
        final m0_2 analyzer = this.analyzer;
        if (analyzer == null) {
            return m0_2.z();
        }
        return analyzer;
    }

    /**
     * Uses the same null fallback as getAnalyzer; each sub-message getter below repeats it with
     * its own type's default instance.
     */
    public final Options getOptions() {
        final Options options = this.options;
        if (options == null) {
            return Options.getDefaultInstance();
        }
        return options;
    }

    public final Settings getSettings() {
        final Settings settings = this.settings;
        if (settings == null) {
            return Settings.getDefaultInstance();
        }
        return settings;
    }

    public final Filter getFilter() {
        final Filter filter = this.filter;
        if (filter == null) {
            return Filter.getDefaultInstance();
        }
        return filter;
    }

    public final Format getFormat() {
        final Format format = this.format;
        if (format == null) {
            return Format.getDefaultInstance();
        }
        return format;
    }

    public final Location getLocation() {
        final Location location = this.location;
        if (location == null) {
            return Location.getDefaultInstance();
        }
        return location;
    }

    public final CodeInfo getInfo() {
        final CodeInfo info = this.info;
        if (info == null) {
            return CodeInfo.getDefaultInstance();
        }
        return info;
    }

    public final ScanInfo getScan() {
        final ScanInfo scan = this.scan;
        if (scan == null) {
            return ScanInfo.getDefaultInstance();
        }
        return scan;
    }

    public final ScanOptions getQuery() {
        final ScanOptions query = this.query;
        if (query == null) {
            return ScanOptions.getDefaultInstance();
        }
        return query;
    }

    public final E0_2 getMode() {
        return this.mode;
    }

    public final String getTag() {
        return this.tag;
    }

    /**
     * Returns the field itself, not a copy. If addRegion later replaces regions with a copy, a
     * list obtained before that no longer reflects the message.
     */
    public final List getRegionList() {
        return this.regions;
    }

    /**
     * Each hasFlag method tests one bit of bitField; for example, bitField 0x810 makes
     * hasFlag0x800 and hasFlag0x10 true and all the others false.
     */
    public final boolean hasFlag0x800() {
        return (this.bitField & 0x800) != 0x0;
    }

    public final boolean hasFlag0x10() {
        return (this.bitField & 0x10) != 0x0;
    }

    public final boolean hasFlag0x1000() {
        return (this.bitField & 0x1000) != 0x0;
    }

    public final boolean hasFlag0x20() {
        return (this.bitField & 0x20) != 0x0;
    }

    public final boolean hasFlag0x400() {
        return (this.bitField & 0x400) != 0x0;
    }

    public final boolean hasFlag0x40() {
        return (this.bitField & 0x40) != 0x0;
    }

    public final boolean hasFlag0x80() {
        return (this.bitField & 0x80) != 0x0;
    }

    public final boolean hasFlag0x200() {
        return (this.bitField & 0x200) != 0x0;
    }

    public final boolean hasFlag0x100() {
        return (this.bitField & 0x100) != 0x0;
    }

    /**
     * If SymbologyMapper.map(formatValue) returns 0 the result is 1; otherwise the mapped value is
     * returned unchanged. SymbologyVerifier accepts a value by the same nonzero test.
     */
    public final int getFormatValue() {
        final int map = SymbologyMapper.map(formatValue);
        if (map == 0) {
            return 1;
        }
        return map;
    }

    // Dispatch by method number: 1 memoized state, 3 message info, 4 new instance,
    // 5 builder, 6 default instance; anything else stores the memoized state.
    @Override
    protected final Object x(final int style, final Object argument, final Object extra) {
        // Method numbers are shifted down by one, so number 5 lands on case 4 and yields a new
        // BarcodeRequestBuilder, while number 2 has no case and goes to default.
        switch (style - 1) {
            default: {
                memoizedIsInitialized = ((argument == null) ? (byte) 0 : (byte) 1);
                return null;
            }
            case 4: {
                return new BarcodeRequestBuilder(null);
            }
            case 5: {
                return BarcodeRequest.DEFAULT_INSTANCE;
            }
            case 3: {
                return new BarcodeRequest();
            }
            case 2: {
                // The array carries SymbologyVerifier.VALID_SYMBOLOGY and TypeVerifier.VALID_TYPE,
                // which use the same mappers as getFormatValue and getModeValue, plus
                // ScanRegion.class twice; d1_2.u receives it with the default instance.
                final Object[] objects = { "", "", SymbologyVerifier.VALID_SYMBOLOGY, "", "", "", TypeVerifier.VALID_TYPE, "", "", "", "", "", "", "", ScanRegion.class, "", "", ScanRegion.class, "", "", "", "", "", "", "", "" };
                return d1_2.u(BarcodeRequest.DEFAULT_INSTANCE, "", objects);
            }
            case 0: {
                return this.memoizedIsInitialized;
            }
        }
    }

    /**
     * Uses the same fallback as getFormatValue but through TypeMapper, which TypeVerifier also
     * uses, so a value TypeVerifier rejects reads back as 1.
     */
    public final int getModeValue() {
        final int map = TypeMapper.map(modeValue);
        if (map == 0) {
            return 1;
        }
        return map;
    }

    /**
     * Counts whatever list regions currently holds, including any copy that BarcodeRequestBuilder
     * has made.
     */
    public final int getRegionCount() {
        return this.regions.size();
    }
}
