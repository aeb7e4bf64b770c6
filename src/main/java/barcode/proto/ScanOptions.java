/*
 * Message with string fields type and name, an int count, and a boolean enabled that defaults to
 * false. getCountValue maps count through ValueMapper and reads an unmapped value as 1. The x
 * method serves memoized state, message info carrying FormatVerifier, new instances, a
 * ScanInfoBuilder and the shared default instance registered by the static initializer.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d1_2;

public final class ScanOptions extends d1_2 implements K1_2 {
    static final ScanOptions DEFAULT_INSTANCE;

    static {
        d1_2.v(ScanOptions.class, DEFAULT_INSTANCE = new ScanOptions());
    }

    private ScanOptions() {

    }

    private int bitField;

    private byte memoizedIsInitialized = 2;

    private String type = "";

    /**
     * Raw int, read only through getCountValue.
     */
    private int count;

    private String name = "";

    private boolean enabled;

    public static ScanOptions getDefaultInstance() {
        return ScanOptions.DEFAULT_INSTANCE;
    }

    public final String getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    /**
     * For example, if ValueMapper.map(count) is 0 the result is 1. FormatVerifier accepts exactly
     * the values whose mapping is nonzero, so accepted values come back mapped.
     */
    public final int getCountValue() {
        final int map = ValueMapper.map(count);
        if (map == 0) {
            return 1;
        }
        return map;
    }

    // Dispatch by method number: 1 memoized state, 3 message info, 4 new instance,
    // 5 builder, 6 default instance; anything else stores the memoized state.
    @Override
    protected final Object x(final int style, final Object argument, final Object extra) {
        switch (style - 1) {
            default: {
                memoizedIsInitialized = ((argument == null) ? (byte) 0 : (byte) 1);
                return null;
            }
            case 4: {
                return new ScanInfoBuilder(null);
            }
            case 5: {
                return ScanOptions.DEFAULT_INSTANCE;
            }
            case 3: {
                return new ScanOptions();
            }
            case 2: {
                // The fourth entry, FormatVerifier.VALID_FORMAT, uses the same ValueMapper test
                // that getCountValue relies on.
                final Object[] objects = { "", "", "", FormatVerifier.VALID_FORMAT, "", "" };
                return d1_2.u(ScanOptions.DEFAULT_INSTANCE, "", objects);
            }
            case 0: {
                return this.memoizedIsInitialized;
            }
        }
    }
}
