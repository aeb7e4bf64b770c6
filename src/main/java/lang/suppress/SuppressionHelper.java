package lang.suppress;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * Attaches suppressed exceptions through reflective access to {@link Throwable#addSuppressed(Throwable)}
 * when that method is available.
 */
public abstract class SuppressionHelper {

    /**
     * Adds a suppressed exception using reflection, if the method was found.
     *
     * @param thrown the main exception
     * @param suppressed the exception to add as suppressed
     *
     * <p>Does nothing if {@code addSuppressed} could not be found.</p>
     */
    public void addSuppressedSafely(@NonNull Throwable thrown, @NonNull Throwable suppressed) {
        try {
            Method addSuppressedMethod = MethodCache.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(thrown, suppressed);
            }
        } catch (Throwable throwable) {
            // Failures from invoke, InvocationTargetException and IllegalAccessException included,
            // leave unwrapped and undeclared.
            throw sneakyThrow(throwable);
        }
    }

    public Tb.c_2 createDefault() {
        return new Tb.b_2();
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure leaves the cast unchecked at runtime, so any throwable is thrown unchanged; the
        // return type lets callers write throw sneakyThrow(x).
        throw (T) thrown;
    }

    /**
     * Static cache for reflected methods, looked up once.
     */
    private static final class MethodCache {
        public static final MethodCache INSTANCE = new MethodCache();
        /** The reflected {@code Throwable.addSuppressed(Throwable)} method, or null if unavailable. */
        @Nullable
        public static final Method addSuppressedMethod;
        @Nullable
        public static final Method getSuppressedMethod;

        static {
            // Runs once, when MethodCache is first used; class initialisation guarantees a single
            // run across threads. getMethods lists only public methods, inherited ones included.
            Method[] methods = Throwable.class.getMethods();
            Method addSuppressed = null;
            Method getSuppressed = null;

            // First method named addSuppressed whose only parameter is a Throwable
            for (Method m : methods) {
                if (Intrinsics.areEqual(m.getName(), "addSuppressed")) {
                    Class<?>[] paramTypes = m.getParameterTypes();
                    if (Intrinsics.areEqual(Bb.j_2.d0(paramTypes), Throwable.class)) {
                        addSuppressed = m;
                        break;
                    }
                }
            }

            // Matched by name only; the first such method wins.
            for (Method m : methods) {
                if (Intrinsics.areEqual(m.getName(),"getSuppressed")) {
                    getSuppressed = m;
                    break;
                }
            }

            addSuppressedMethod = addSuppressed;
            getSuppressedMethod = getSuppressed;
        }
    }
}
