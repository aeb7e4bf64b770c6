/*
 * Attaches a suppressed exception to a cause, using Throwable.addSuppressed when the platform
 * level allows it and the parent's handling otherwise.
 */
package app.compat;

import Ib.a_2;

import Pb.s_2;

public abstract class AndroidSuppressingThrowable extends a_2 {
    private static final class BuildVersion {
        public static final BuildVersion instance = new BuildVersion();
        public static final Integer sdkInt;

        // Read reflectively; stays null where android.os.Build is absent.
        static {
            Integer num;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    num = (Integer) obj;
                } else {
                    num = null;
                }
            } catch (Throwable e) {
                num = null;
            }
            // Zero or negative levels count as unknown.
            sdkInt = num != null && num.intValue() > 0 ? num : null;
        }
    }

    private final boolean isApiLevelAtLeast(int i) {
        Integer num = BuildVersion.sdkInt;
        // An unknown level, as on a plain JVM, counts as high enough; with SDK_INT 18, a check for
        // 19 fails.
        return num == null || num.intValue() >= i;
    }

    @Override
    public void a(Throwable cause, Throwable exception) {
        s_2.g(cause, "cause");
        s_2.g(exception, "exception");
        // On Android, addSuppressed needs API level 19.
        if (isApiLevelAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.a(cause, exception);
        }
    }
}
