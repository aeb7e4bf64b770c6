package device.injection;

import Ab.Unit;

import Bb.CollectionsKt;

import Pb.Intrinsics;
import Pb.Reflection;

import Xf.BeanDefinition;
import Xf.Kind;

import app.protocol.ProtocolStep;

import bg.Module;

import config.CommonConfigRepository;

import dg.ParametersHolder;

import dispatchers.AppDispatchers;

import app.scope.ScopeRegistry;

import gg.Scope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import storage.SharedPrefs;

public abstract class EngagementModule {
    /**
     * Built once, when the class initialises; every getModule call returns this same module.
     */
    private static final Module module = hg.b_2.b(false, new Function1() {
        @Override
        public final Object invoke(Object obj) {
            return EngagementModule.module$lambda$1((Module) obj);
        }
    }, 1, null);

    /**
     * Registers a single ProtocolStep definition with no qualifier and no secondary types, so it
     * resolves only as ProtocolStep itself.
     */
    public static final Unit module$lambda$1(Module module2) {
        Intrinsics.checkNotNullParameter(module2, "$this$module");
        Function2 function2 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return EngagementModule.module$lambda$1$lambda$0((Scope) obj, (ParametersHolder) obj2);
            }
        };
        eg.c_2 rootQualifier = ScopeRegistry.Companion.a();
        // Factory kind: the lambda below runs for each resolution, so callers never share one
        // repository instance.
        Kind kind = Kind.Factory;
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(ProtocolStep.class), null, function2, kind, CollectionsKt.emptyList());
        Zf.a_2 factory = new Zf.a_2(beanDefinition);
        module2.g(factory);
        new Xf.e_2(module2, factory);
        return Unit.INSTANCE;
    }

    /**
     * CommonConfigRepository must remain a ProtocolStep for this binding to compile. SharedPrefs
     * and AppDispatchers must be resolvable without a qualifier. The parameters are ignored.
     */
    public static final ProtocolStep module$lambda$1$lambda$0(Scope factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new CommonConfigRepository((SharedPrefs) factory.get(Reflection.getOrCreateKotlinClass(SharedPrefs.class), null, null), (AppDispatchers) factory.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
    }

    public static final Module getModule() {
        return module;
    }
}
