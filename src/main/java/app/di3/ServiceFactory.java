package app.di3;

import Pb.I_2;
import Pb.s_2;
import Pb.t_2;

import app.data.DataRepository;
import app.keys.UserKeyRepository;
import app.service.AppService;
import app.storage.StorageProvider;

import auth.remote.SessionGateway;

import gg.a_2;

import kotlin.jvm.functions.Function2;

public final class ServiceFactory extends t_2 implements Function2 {

    public ServiceFactory() {
        super(2);
    }

    /**
     * Resolves the four dependencies from the scope in constructor argument order and builds a new
     * AppService; parameters are never read.
     */
    public final Object invoke(a_2 scope, dg.a_2 parameters) {
        s_2.g(scope, "$this$factory");
        s_2.g(parameters, "it");
        Object keyRepository = scope.e(I_2.b(UserKeyRepository.class), null, null);
        Object sessionGateway = scope.e(I_2.b(SessionGateway.class), null, null);
        Object dataRepository = scope.e(I_2.b(DataRepository.class), null, null);
        StorageProvider storageProvider = (StorageProvider) scope.e(I_2.b(StorageProvider.class), null, null);
        return new AppService((UserKeyRepository) keyRepository, (SessionGateway) sessionGateway, (DataRepository) dataRepository, storageProvider);
    }

    /**
     * Untyped bridge for Function2; an argument of another type fails with ClassCastException.
     */
    @Override
    public Object invoke(Object scope, Object parameters) {
        return invoke((a_2) scope, (dg.a_2) parameters);
    }
}
