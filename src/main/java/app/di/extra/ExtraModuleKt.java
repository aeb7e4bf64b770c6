package app.di.extra;

import Ab.Unit;

import Bb.CollectionsKt;

import app.keyops.KeyDataHandler;
import app.filestore.SecureStorage;
import app.userdata.UserDataDeleter;
import app.processing.UserDataDeleterImpl;

import Pb.Reflection;
import Pb.Intrinsics;

import Xf.d_2;
import Xf.e_2;

import bg.a_2;

import hg.b_2;

import java.util.List;

import kotlin.jvm.functions.Function2;

public abstract class ExtraModuleKt {
    private static final a_2 extraModule = b_2.b(false, receiver -> {
        a_2 module = (a_2) receiver;
        Intrinsics.g(module, "$this$module");
        Function2 creator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                gg.a_2 factory = (gg.a_2) scope;
                dg.a_2 it = (dg.a_2) params;
                Intrinsics.g(factory, "$this$factory");
                Intrinsics.g(it, "");
                return new UserDataDeleterImpl((KeyDataHandler) factory.e(Reflection.b(KeyDataHandler.class), null, null), (SecureStorage) factory.e(Reflection.b(SecureStorage.class), null, null));
            }
        };
        eg.c_2 rootQualifier = fg.c_2.e.a();
        d_2 kind = d_2.Factory;
        List types = CollectionsKt.k();
        Xf.a_2 definition = new Xf.a_2(rootQualifier, Reflection.b(UserDataDeleter.class), null, creator, kind, types);
        Zf.a_2 instanceFactory = new Zf.a_2(definition);
        module.g(instanceFactory);
        new e_2(module, instanceFactory);
        return Unit.INSTANCE;
    }, 1, null);

    public static final a_2 getExtraModule() {
        return extraModule;
    }
}
