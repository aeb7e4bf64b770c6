/*
 * Dispatches a React Native gesture event through the UIManagerModule's event dispatcher, and
 * turns a missing module into a descriptive exception that is thrown unchecked.
 */
package gesture.bridge;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;

import kotlin.jvm.internal.Intrinsics;

/**
 * Utility function to help with sending events to JS.
 */
public abstract class GestureEvents {
    public final static void sendEvent (ReactContext $this$sendEvent, Event event) { Intrinsics.checkNotNullParameter($this$sendEvent, "<this>");
        Intrinsics.checkNotNullParameter(event, "event");

        try {
            NativeModule nativeModule = $this$sendEvent.getNativeModule(UIManagerModule.class);
            // checkNotNull throws NullPointerException when the module is absent, and the catch
            // below turns that into the descriptive error.
            Intrinsics.checkNotNull(nativeModule);
            ((UIManagerModule) nativeModule).getEventDispatcher().dispatchEvent(event);
        } catch (NullPointerException error) {
            // Any NullPointerException inside the try, including one from getEventDispatcher or
            // dispatchEvent, is wrapped with its cause kept.
            throw sneakyThrow(new Exception("Couldn't get an instance of UIManagerModule. Gesture Handler is unable to send an event.", error));
        }
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast, and call sites infer T as RuntimeException, so the checked
        // Exception escapes without a throws clause; the method never returns normally.
        throw (T) thrown;
    }
}
