package app.startup

import app.auth.certificate.AuthCertificateService
import app.auth.certificate.CborCodec
import app.belraro.BelraRoCertStore
import app.callback.UserDataCleaner
import app.citizen.data.CitizenStore
import app.config2.AppConfigSerializer
import app.config3.AppConfigRepository
import app.data.DataRepository
import app.database.DatabaseKeyProvider
import app.handover.session.ReaderSessionStep
import app.handshake.AndroidDeviceInfoProvider
import app.handshake.DeviceDetailsProvider
import app.instanceid.InstanceIdRepository
import app.jwt.RegistrationJwtGenerator
import app.keyauth.KeyAuthRepository
import app.keys.UserKeyRepository
import app.keystore3.KeyLocalDataSource
import app.keystore3.KeyRepository
import app.keystore3.KeyRepositoryImpl
import app.keystore3.KeyStore
import app.organizationinfo.OrganizationInfoApi
import app.organizationinfo.remote.OrganizationInfoRepository
import app.reader.ReaderRepository
import app.reader.StoredReaderSessionStep
import app.reader.storage.ReaderStore
import app.registration.repository.IntegrityHashGenerator
import app.registration.repository.IntegrityHasher
import app.registration.repository.RegistrationRepositoryImpl
import app.registration.repository.WalletRegistrationClient
import app.registry.CitizenRegistry
import app.trust.TrustedListManager
import app.trust.TrustedListManagerImpl
import app.verifier.sync.VerifierCertificateSync
import auth.remote.CertAuthClient
import auth.remote.ClaimTransport
import auth.remote.SessionGateway
import auth.remote.SessionGatewayImpl
import cz.gov.sellalia.user.internal.core.db.UserDatabase
import domain.RegistrationRepository
import instanceid.InstanceIdRepositoryImpl
import jwt.request.ReaderCertificateRequester
import keystore2.KeyStoreRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import profile.repository.ProfileRepository
import profile.store.ProfileDao
import profile.store.VerifierProfileRepository
import wallet.WalletRegistrationRepository

/**
 * Implementations that the loaded modules' factories (and the facades) request but that none of
 * the decompiled modules registers. Each is bound under the type its consumers ask for.
 */
internal val startupBindings = module {
    // Config over the shared preferences; CredentialIssuerClient and the registration clients read it.
    single<AppConfigSerializer> { AppConfigRepository(get(), get(), get()) }
    // Single, so the error listener set through the common facade stays with the one manager.
    single<TrustedListManager> { TrustedListManagerImpl(get(), get()) }
    // One Room instance for the process: UserDatabase.open builds a new one on every call.
    // Same key provider as the other two databases (AppModules binds it under its class).
    single { UserDatabase.open(androidContext(), get<DatabaseKeyProvider>()) }
    factory<InstanceIdRepository> { InstanceIdRepositoryImpl(get<UserDatabase>().instanceIdDao()) }
    // The device key store: KeyRepositoryImpl (citizen wipe) reads it as KeyLocalDataSource,
    // DocumentAndKeyLocalDataSource as KeyStore.
    factory<KeyLocalDataSource> { KeyStoreRepository(get()) }
    factory<KeyStore> { KeyStoreRepository(get()) }
    factory<KeyRepository> { KeyRepositoryImpl(get()) }
    // The citizen wipe run by CitizenDataCleaner.
    factory<CitizenStore> { UserDataCleaner(get(), get(), get(), get(), get(), get(), get()) }
    factory { VerifierCertificateSync(get(), get(), get()) }
    factory<DeviceDetailsProvider> { AndroidDeviceInfoProvider() }
    // Signs the registration JWTs of the verifier and wallet registration clients.
    factory { RegistrationJwtGenerator(get()) }
    // The registered wallet's user id for the document issuer (CardFactory's DocumentRegistrar).
    factory { WalletRegistrationRepository(get()) }
    // The per-instance registration and auth keys (verifier and wallet registration).
    factory<UserKeyRepository> { KeyAuthRepository(get()) }
    // Reader-auth certificates: issued through the registration touch point, kept in secure storage.
    factory<SessionGateway> { SessionGatewayImpl(get(), get()) }
    factory<ClaimTransport> { AuthCertificateService(get(), get(), get()) }
    factory<CborCodec> { ReaderCertificateRequester(get(), get()) }
    factory<CertAuthClient> { BelraRoCertStore(get()) }
    // Verifier profiles in the user database.
    factory<ProfileDao> { get<UserDatabase>().organizationProfileStore() }
    factory<ProfileRepository> { VerifierProfileRepository(get()) }
    factory<OrganizationInfoApi> { OrganizationInfoRepository(get(), get()) }
    // The citizen's wallet reader: one repository serves both names it is asked for.
    single { ReaderRepository(get()) }
    single<DataRepository> { get<ReaderRepository>() }
    factory { ReaderStore(get(), get()) }
    factory { CitizenRegistry(get(), get()) }
    // The reader's signing step of a session, for the verifier instance given as parameter (null:
    // the wallet's own reader).
    factory<ReaderSessionStep> { (verifierInstanceId: String?) ->
        StoredReaderSessionStep(verifierInstanceId, get(), get(), get())
    }
    // Wallet registration against the registration touch point (IdentityRepository's use cases).
    // The Play Integrity client it needs (PlayIntegrityApi) is an outside service the host supplies.
    factory<RegistrationRepository> { RegistrationRepositoryImpl(get(), get(), get(), get()) }
    factory { WalletRegistrationClient(get(), get(), get(), get()) }
    factory<IntegrityHashGenerator> { IntegrityHasher(get()) }
}
