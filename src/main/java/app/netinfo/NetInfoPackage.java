/*
 * Registers NetInfoModule with React Native. Each call to createNativeModules builds a new module
 * bound to the given context, and the package contributes no view managers.
 */
package app.netinfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.reactnativecommunity.netinfo.NetInfoModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NetInfoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers cannot add modules to it.
        return Arrays.<NativeModule>asList(
                new NetInfoModule(reactContext)
        );
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
