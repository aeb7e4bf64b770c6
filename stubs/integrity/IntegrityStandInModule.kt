package stubs.integrity

import app.playintegrity.PlayIntegrityApi
import org.koin.dsl.module

/**
 * Binds the Play Integrity stand-in where the real Play Integrity client would be bound; loaded by
 * the host that runs without Google Play (the example and the tests).
 */
val integrityStandInModule = module {
    single<PlayIntegrityApi> { StandInPlayIntegrityApi() }
}
