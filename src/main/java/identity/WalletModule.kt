package identity

import cz.gov.sellalia.user.internal.core.db.UserDatabase
import org.koin.dsl.module

/**
 * The wallet registration use cases that app.citizen.IdentityRepository injects. Their data layer
 * (domain.RegistrationRepository, UserKeyRepository, InstanceIdRepository, KeyDataHandler,
 * UserDatabase) is bound elsewhere.
 */
val walletModule = module {
    factory { LocalStorage(get<UserDatabase>().userDao()) }
    factory { StoreWriter(get(), get(), get(), get()) }
    factory { ProfileService(get(), get(), get(), get()) }
    factory { SessionChecker(get(), get()) }
    factory { SessionClearer(get(), get(), get()) }
}
