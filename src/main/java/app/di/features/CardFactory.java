/*
 * Koin definition function for DocumentRegistrar: given the resolving scope, it fetches
 * ReaderService and WalletRegistrationRepository and passes them to a new DocumentRegistrar.
 * FeatureModules registers it as a factory, so each lookup builds a new registrar and, through
 * ReaderService, a fresh chain of that module's factories.
 */
package app.di.features;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import wallet.WalletRegistrationRepository;

import app.document.DocumentRegistrar;
import app.document.ReaderService;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

import kotlin.jvm.functions.Function2;

public final class CardFactory extends Lambda implements Function2 {
    public CardFactory() {
        // Arity two matches the (Scope, ParametersHolder) arguments Koin passes.
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return create((Scope) obj, (ParametersHolder) obj2);
    }

    public final Object create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DocumentRegistrar((ReaderService) $this$single.get(Reflection.getOrCreateKotlinClass(ReaderService.class), null, null), (WalletRegistrationRepository) $this$single.get(Reflection.getOrCreateKotlinClass(WalletRegistrationRepository.class), null, null));
    }
}
