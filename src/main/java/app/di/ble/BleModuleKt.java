package app.di.ble;

import android.content.Context;

import app.errorreporting.ThrowableReporter;
import app.safecall.DefaultRetryPolicy;
import app.safecall.Retry;
import app.safecall.RetryPolicy;
import app.trust.ErrorHandler;

import bluetooth.BluetoothAdapterWrapper;

import connection.BleConnector;
import connection.BleConnectorImpl;
import connection.ConnectionManager;
import connection.Transport;

import coroutines.AppCoroutineScope;
import coroutines.AppDispatchers;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import app.scope.ScopeRegistry;
import org.koin.core.scope.Scope;

import storage.BleStore;
import storage.BleStoreFactory;

public abstract class BleModuleKt {
    /**
     * Built once when the class loads, so getModule always returns this same Module instance.
     */
    private static final Module module = hg.b_2.b(false, BleModuleKt::buildModule, 1, null);

    public static final Module getModule() {
        return module;
    }

    /**
     * Koin resolves dependencies when an instance is built, not when it is registered, so the
     * order of definitions here doesn't decide what gets found.
     */
    private static final Unit buildModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        Function2<Scope, ParametersHolder, BleStore> function2 = BleModuleKt::buildModule$lambda$0;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        eg.c_2 rootQualifier = companion.a();
        Kind kind = Kind.Singleton;
        List emptyList = CollectionsKt.emptyList();
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(BleStore.class), null, function2, kind, emptyList);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.g(singleInstanceFactory);
        if (module.e()) {
            module.i(singleInstanceFactory);
        }
        new KoinDefinition(module, singleInstanceFactory);
        // Factory: each request builds a new BluetoothAdapterWrapper, so callers must not expect
        // to share one.
        Function2<Scope, ParametersHolder, BluetoothAdapterWrapper> function22 = new BleContextFactory();
        eg.c_2 rootQualifier2 = companion.a();
        Kind kind2 = Kind.Factory;
        List emptyList2 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition2 = new BeanDefinition(rootQualifier2, Reflection.getOrCreateKotlinClass(BluetoothAdapterWrapper.class), null, function22, kind2, emptyList2);
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition2);
        module.g(factoryInstanceFactory);
        cg.a_2.a(new KoinDefinition(module, factoryInstanceFactory), null);
        registerBleServices(module);
        registerBleDependencies(module);
        return Unit.INSTANCE;
    }

    private static final BleStore buildModule$lambda$0(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return BleStoreFactory.companion.create((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AppDispatchers) scope.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
    }

    private static final void registerBleServices(Module module) {
        // Registered under the concrete class with no secondary types, so a request for
        // ConnectionManager alone will not find it.
        Function2<Scope, ParametersHolder, ConnectionManager.Default> function2 = BleModuleKt::registerBleServices$lambda$1;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        eg.c_2 rootQualifier = companion.a();
        Kind kind = Kind.Singleton;
        List emptyList = CollectionsKt.emptyList();
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(ConnectionManager.Default.class), null, function2, kind, emptyList);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.g(singleInstanceFactory);
        if (module.e()) {
            module.i(singleInstanceFactory);
        }
        new KoinDefinition(module, singleInstanceFactory);
        // Bound to the BleConnector interface although the instance is BleConnectorImpl. Callers
        // must request BleConnector, not the implementation class.
        Function2<Scope, ParametersHolder, BleConnector> function22 = BleModuleKt::registerBleServices$lambda$2;
        eg.c_2 rootQualifier2 = companion.a();
        List emptyList2 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition2 = new BeanDefinition(rootQualifier2, Reflection.getOrCreateKotlinClass(BleConnector.class), null, function22, kind, emptyList2);
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(beanDefinition2);
        module.g(singleInstanceFactory2);
        if (module.e()) {
            module.i(singleInstanceFactory2);
        }
        new KoinDefinition(module, singleInstanceFactory2);
        // Factory: every request builds a new Transport. ConnectionManager.Default and
        // BleConnectorImpl therefore each hold their own Transport, not a shared one.
        Function2<Scope, ParametersHolder, Transport> function23 = new Function2<Scope, ParametersHolder, Transport>() {
            public final Transport invoke(Scope scope, ParametersHolder parametersHolder) {
                Intrinsics.checkNotNullParameter(scope, "$this$factory");
                Intrinsics.checkNotNullParameter(parametersHolder, "it");
                return new Transport((Retry) scope.get(Reflection.getOrCreateKotlinClass(Retry.class), null, null));
            }
        };
        eg.c_2 rootQualifier3 = companion.a();
        Kind kind2 = Kind.Factory;
        List emptyList3 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition3 = new BeanDefinition(rootQualifier3, Reflection.getOrCreateKotlinClass(Transport.class), null, function23, kind2, emptyList3);
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition3);
        module.g(factoryInstanceFactory);
        cg.a_2.a(new KoinDefinition(module, factoryInstanceFactory), null);
    }

    /**
     * Built once, so it keeps the Transport that was created at that moment for its whole life.
     */
    private static final ConnectionManager.Default registerBleServices$lambda$1(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new ConnectionManager.Default((AppCoroutineScope) scope.get(Reflection.getOrCreateKotlinClass(AppCoroutineScope.class), null, null), (Transport) scope.get(Reflection.getOrCreateKotlinClass(Transport.class), null, null));
    }

    /**
     * Requesting the singleton manager builds it first if needed. The Transport passed here is a
     * separate instance from the manager's.
     */
    private static final BleConnector registerBleServices$lambda$2(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new BleConnectorImpl(Sf.b_2.a(scope), (Transport) scope.get(Reflection.getOrCreateKotlinClass(Transport.class), null, null), (ConnectionManager.Default) scope.get(Reflection.getOrCreateKotlinClass(ConnectionManager.Default.class), null, null));
    }

    private static final void registerBleDependencies(Module module) {
        // Singleton: every requester of ErrorHandler shares one ThrowableReporter.
        Function2<Scope, ParametersHolder, ErrorHandler> function2 = BleModuleKt::registerBleDependencies$lambda$3;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        eg.c_2 rootQualifier = companion.a();
        Kind kind = Kind.Singleton;
        List emptyList = CollectionsKt.emptyList();
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(ErrorHandler.class), null, function2, kind, emptyList);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.g(singleInstanceFactory);
        if (module.e()) {
            module.i(singleInstanceFactory);
        }
        new KoinDefinition(module, singleInstanceFactory);
        // Factory bound under the RetryPolicy interface, so each request gets a new
        // DefaultRetryPolicy.
        Function2<Scope, ParametersHolder, RetryPolicy> function22 = BleModuleKt::registerBleDependencies$lambda$4;
        eg.c_2 rootQualifier2 = companion.a();
        Kind kind2 = Kind.Factory;
        List emptyList2 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition2 = new BeanDefinition(rootQualifier2, Reflection.getOrCreateKotlinClass(RetryPolicy.class), null, function22, kind2, emptyList2);
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition2);
        module.g(factoryInstanceFactory);
        new KoinDefinition(module, factoryInstanceFactory);
        // Retry has no dependencies. Because it is built per request, each Transport gets its own
        // Retry instance.
        Function2<Scope, ParametersHolder, Retry> function23 = new Function2<Scope, ParametersHolder, Retry>() {
            public final Retry invoke(Scope scope, ParametersHolder parametersHolder) {
                Intrinsics.checkNotNullParameter(scope, "$this$factory");
                Intrinsics.checkNotNullParameter(parametersHolder, "it");
                return new Retry();
            }
        };
        eg.c_2 rootQualifier3 = companion.a();
        List emptyList3 = CollectionsKt.emptyList();
        // kind2 is still Kind.Factory here, so Retry is per request as well.
        BeanDefinition beanDefinition3 = new BeanDefinition(rootQualifier3, Reflection.getOrCreateKotlinClass(Retry.class), null, function23, kind2, emptyList3);
        FactoryInstanceFactory factoryInstanceFactory2 = new FactoryInstanceFactory(beanDefinition3);
        module.g(factoryInstanceFactory2);
        cg.a_2.a(new KoinDefinition(module, factoryInstanceFactory2), null);
    }

    private static final ErrorHandler registerBleDependencies$lambda$3(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new ThrowableReporter();
    }

    private static final RetryPolicy registerBleDependencies$lambda$4(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new DefaultRetryPolicy();
    }
}
