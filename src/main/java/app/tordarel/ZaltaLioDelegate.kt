/*
 * Base class for delegates that run connection work in their own IO scope and turn failures and
 * disconnections into events passed to sendCommonEvent. Work started through launchBlock reports
 * any error other than cancellation, then calls the outer termination callback. A disconnection
 * also triggers that callback. It then emits either a Disconnected event or the failure cause.
 * terminateConnection cancels the delegate scope first, then runs teardown in the application
 * scope, where that cancellation cannot reach it.
 */
package app.tordarel

import app.coroutines.AppCoroutineScope
import app.coroutines.AppDispatchers
import app.events.Disconnection
import app.logging.Logger
import app.tallarex.ReacterError
import app.events.CloseHandler
import app.tallarex.ErrorReporter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class ZaltaLioDelegate(
    private val appDispatchers: AppDispatchers,
    private val appCoroutineScope: AppCoroutineScope,
    // Carries errors and the Disconnected event, so it takes any event object.
    private val sendCommonEvent: (Any) -> Unit,
    private val terminateDataRetrievalInOuterScope: () -> Unit,
) {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings in this scope.
     */
    protected val scope: CoroutineScope = CoroutineScope(SupervisorJob() + appDispatchers.io)

    protected fun launchBlock(block: suspend () -> Unit) {
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                // Rethrowing cancellation lets the coroutine end as cancelled instead of being
                // reported as an error.
                throw e
            } catch (e: Throwable) {
                sendError(e)
                terminateDataRetrievalInOuterScope()
            }
        }
    }

    protected fun handleDisconnection(disconnection: Disconnection) {
        Logger.instance.debug("Received disconnection in ZaltaLioDelegate: $disconnection")
        when (disconnection) {
            Disconnection.Graceful -> {
                terminateDataRetrievalInOuterScope()
                sendCommonEvent(ReacterError.Connection.Disconnected)
            }

            is Disconnection.Failed -> {
                terminateDataRetrievalInOuterScope()
                sendError(disconnection.cause)
            }
        }
    }

    protected fun sendError(throwable: Throwable) = ErrorReporter.report(throwable, CloseHandler(sendCommonEvent))

    /**
     * Cancels the delegate's own scope and runs the termination in the outer application scope,
     * so it is not cancelled together with the delegate.
     */
    protected fun terminateConnection(onSuccess: () -> Unit, terminateDataTransfer: suspend () -> Unit) {
        scope.cancel()
        appCoroutineScope.launch(appDispatchers.io) {
            try {
                terminateDataTransfer()
                Logger.instance.debug("Connection terminated successfully in ZaltaLioDelegate")
                // onSuccess runs only if terminateDataTransfer returns normally; on failure the
                // error is reported and onSuccess is skipped.
                onSuccess()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                sendError(e)
            }
        }
    }
}
