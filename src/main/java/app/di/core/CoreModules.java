package app.di.core;

import Ab.Unit;

import Ob.Function1;

import Pb.Intrinsics;

import bg.Module;

import app.di.ble.BleModuleKt;

import hg.ModuleDSLKt;

import services.ServiceModules;

/**
 * Holds no definitions of its own; it only groups other modules.
 */
public abstract class CoreModules {
    private static final Module module = ModuleDSLKt.module$default(false, new Function1() {
        @Override
        public final Object invoke(Object obj) {
            return CoreModules.registerCoreDefinitions((Module) obj);
        }
    }, 1, null);

    private static final Unit registerCoreDefinitions(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        // Including these modules means loading this one also loads all of their definitions.
        $this$module.includes(new Module[]{ServiceModules.getModule(), BleModuleKt.getModule()});
        return Unit.INSTANCE;
    }

    public static final Module getModule() {
        return module;
    }
}
