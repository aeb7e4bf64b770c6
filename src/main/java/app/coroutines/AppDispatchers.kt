package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Dispatchers handed to repositories and stores through Koin (bound as a single in AppModules), so
 * that one place decides where blocking file, key store and database work runs.
 */
interface AppDispatchers {
    val io: CoroutineDispatcher
}

/**
 * The production dispatchers: blocking work goes to the shared IO pool.
 */
class DefaultAppDispatchers : AppDispatchers {
    override val io: CoroutineDispatcher = Dispatchers.IO
}
