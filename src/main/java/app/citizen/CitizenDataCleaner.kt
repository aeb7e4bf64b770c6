package app.citizen

import app.citizen.data.CitizenStore
import app.coroutines.AppCoroutineScope
import app.logging.Logger
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

// Component through which the dependencies of this file are resolved
private val koinComponent: KoinComponent = object : KoinComponent {}

/**
 * Service is used for deleting all citizen data
 */
class CitizenDataCleaner {

    private val cacheService: AppCoroutineScope by koinComponent.inject()
    private val citizenStore: CitizenStore by koinComponent.inject()

    fun deleteAllData(onResult: (Result<Unit>) -> Unit) {
        // Returns at once; onResult is called later from the launched coroutine, not on the
        // caller's stack.
        cacheService.launch {
            Logger.instance().log("deleteAllData of citizen started")
            // Any exception becomes a failed Result, so the finish log and onResult still run.
            val res = kotlin.runCatching { citizenStore.convert() }
            Logger.instance().log("deleteAllData of citizen finished")
            onResult(res)
        }
    }
}
