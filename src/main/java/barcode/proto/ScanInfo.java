/*
 * Message with two strings, label and value, each empty by default and returned directly by its
 * getter. The static initializer creates DEFAULT_INSTANCE and registers it through d1_2.v. The x
 * method serves memoized state, message info, new instances, a CodeInfoBuilder and the default
 * instance.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d1_2;

public final class ScanInfo extends d1_2 implements K1_2 {
    static final ScanInfo DEFAULT_INSTANCE;

    static {
        d1_2.v(ScanInfo.class, DEFAULT_INSTANCE = new ScanInfo());
    }

    private ScanInfo() {

    }

    private int bitField;

    /**
     * Starts at 2, which the default branch of x never stores, so case 0 can tell "never set"
     * apart from 0 or 1.
     */
    private byte memoizedIsInitialized = 2;

    private String label = "";

    private String value = "";

    public static ScanInfo getDefaultInstance() {
        return ScanInfo.DEFAULT_INSTANCE;
    }

    public final String getLabel() {
        return label;
    }

    public final String getValue() {
        return value;
    }

    // Dispatch by method number: 1 memoized state, 3 message info, 4 new instance,
    // 5 builder, 6 default instance; anything else stores the memoized state.
    @Override
    protected final Object x(final int style, final Object argument, final Object extra) {
        // Number 5 becomes case 4 and returns a CodeInfoBuilder seeded with this class's default
        // instance; number 2 has no case and reaches default.
        switch (style - 1) {
            default: {
                memoizedIsInitialized = ((argument == null) ? (byte) 0 : (byte) 1);
                return null;
            }
            case 4: {
                return new CodeInfoBuilder(null);
            }
            case 5: {
                return ScanInfo.DEFAULT_INSTANCE;
            }
            case 3: {
                return new ScanInfo();
            }
            case 2: {
                final Object[] objects = { "", "", "" };
                return d1_2.u(ScanInfo.DEFAULT_INSTANCE, "", objects);
            }
            case 0: {
                return this.memoizedIsInitialized;
            }
        }
    }
}
