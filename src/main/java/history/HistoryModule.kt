package history

import org.koin.dsl.module

/**
 * Koin bindings of the proving history, for the module list that starts Koin.
 */
val historyModule = module {
    single<HistoryLocalDataSource> { HistoryFileDataSource(get()) }
    single<HistoryRepository> { HistoryRepositoryImpl(get()) }
}
