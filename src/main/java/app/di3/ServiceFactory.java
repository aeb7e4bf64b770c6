package app.di3;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.data.DataRepository;
import app.keys.UserKeyRepository;
import app.config2.AppConfigSerializer;
import app.jwt.RegistrationJwtGenerator;
import app.service.AppService;

import auth.remote.SessionGateway;

import org.koin.core.scope.Scope;

import kotlin.jvm.functions.Function2;
import org.koin.core.parameter.ParametersHolder;

public final class ServiceFactory extends Lambda implements Function2 {

    public ServiceFactory() {
        super(2);
    }

    /**
     * Resolves the dependencies from the scope in constructor argument order and builds a new
     * AppService; parameters are never read. (The decompiled factory also resolved an
     * app.storage.StorageProvider, which exists nowhere; AppService signs its request with the
     * registration JWT and reads the config instead.)
     */
    public final Object invoke(Scope scope, ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parameters, "it");
        Object keyRepository = scope.get(Reflection.getOrCreateKotlinClass(UserKeyRepository.class), null, null);
        Object sessionGateway = scope.get(Reflection.getOrCreateKotlinClass(SessionGateway.class), null, null);
        Object dataRepository = scope.get(Reflection.getOrCreateKotlinClass(DataRepository.class), null, null);
        RegistrationJwtGenerator jwtGenerator = (RegistrationJwtGenerator) scope.get(Reflection.getOrCreateKotlinClass(RegistrationJwtGenerator.class), null, null);
        AppConfigSerializer appConfig = (AppConfigSerializer) scope.get(Reflection.getOrCreateKotlinClass(AppConfigSerializer.class), null, null);
        return new AppService((UserKeyRepository) keyRepository, (SessionGateway) sessionGateway, (DataRepository) dataRepository, jwtGenerator, appConfig);
    }

    /**
     * Untyped bridge for Function2; an argument of another type fails with ClassCastException.
     */
    @Override
    public Object invoke(Object scope, Object parameters) {
        return invoke((Scope) scope, (ParametersHolder) parameters);
    }
}
