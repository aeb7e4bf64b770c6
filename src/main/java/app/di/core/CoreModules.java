/*
 * Builds one Koin module with no definitions of its own that only includes the service module and
 * the BLE module, so loading it registers both together. The module is created once when the class
 * loads, and getModule returns that same instance.
 */
package app.di.core;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import org.koin.core.module.Module;

import app.di.ble.BleModuleKt;

import org.koin.dsl.ModuleDSLKt;

import di.ServiceModule;

public abstract class CoreModules {
    private static final Module module = ModuleDSLKt.module(false, new Function1() {
        @Override
        public final Object invoke(Object obj) {
            return CoreModules.registerCoreDefinitions((Module) obj);
        }
    });

    private static final Unit registerCoreDefinitions(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        $this$module.includes(new Module[]{ServiceModule.getModule(), BleModuleKt.getModule()});
        return Unit.INSTANCE;
    }

    public static final Module getModule() {
        return module;
    }
}
