package app.di3;

import Ab.B_2;

import Bb.r_2;

import Pb.I_2;
import Pb.s_2;

import Xf.d_2;
import Xf.e_2;

import app.service.AppService;

import bg.a_2;

import eg.c_2;

import java.util.List;

public abstract class KoinModules {

    /**
     * Built once when the class loads; getModule always returns this same module.
     */
    private static final a_2 MODULE = hg.b_2.b(false, module -> moduleFrom((a_2) module), 1, null);

    public static B_2 moduleFrom(a_2 module) {
        return defineModule(module);
    }

    public static final a_2 getModule() {
        return MODULE;
    }

    /**
     * Registers AppService as a factory kind with no secondary types, so each lookup builds a new
     * instance through ServiceFactory.
     */
    private static final B_2 defineModule(a_2 module) {
        s_2.g(module, "$this$module");
        ServiceFactory serviceFactory = new ServiceFactory();
        c_2 rootQualifier = fg.c_2.e.a();
        d_2 kind = d_2.Factory;
        List secondaryTypes = r_2.k();
        Xf.a_2 definition = new Xf.a_2(rootQualifier, I_2.b(AppService.class), null, serviceFactory, kind, secondaryTypes);
        Zf.a_2 factory = new Zf.a_2(definition);
        module.g(factory);
        cg.a_2.a(new e_2(module, factory), null);
        return B_2.a;
    }
}
