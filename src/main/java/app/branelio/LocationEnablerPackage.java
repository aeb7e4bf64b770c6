/*
 * Registers one native module with React Native: each call to createNativeModules builds a new
 * AndroidLocationEnablerModule bound to the given context, and createViewManagers adds no views.
 */
package app.branelio;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.heanoria.library.reactnative.locationenabler.AndroidLocationEnablerModule;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LocationEnablerPackage implements ReactPackage {
    @Override
    @NotNull
    public List createNativeModules(@NotNull ReactApplicationContext reactContext) {
        Intrinsics.checkNotNullParameter(reactContext, "reactContext");
        // The list holds just this one module, created afresh on each call rather than shared.
        return CollectionsKt.listOf(new AndroidLocationEnablerModule(reactContext));
    }

    @Override
    @NotNull
    public List createViewManagers(@NotNull ReactApplicationContext reactContext) {
        Intrinsics.checkNotNullParameter(reactContext, "reactContext");
        return CollectionsKt.emptyList();
    }
}
