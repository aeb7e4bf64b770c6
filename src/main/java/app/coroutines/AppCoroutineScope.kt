package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Application-wide scope for work that must outlive the caller (document sync, data cleaning,
 * connection teardown). Bound as a single in AppModules and injected wherever `launch` is needed.
 */
interface AppCoroutineScope : CoroutineScope

/**
 * A SupervisorJob keeps one failed background task from cancelling the others that share the
 * scope; the work runs on the shared IO dispatcher.
 */
class DefaultAppCoroutineScope(appDispatchers: AppDispatchers) : AppCoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + appDispatchers.io
}
