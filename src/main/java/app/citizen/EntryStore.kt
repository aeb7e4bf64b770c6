package app.citizen

import app.coroutines.AppCoroutineScope
import history.HistoryRepository
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import org.koin.core.component.inject

/**
 * The proving-history facade of CitizenModule, in the pattern of DocumentSyncService: every
 * method returns at once and the outcome arrives later through onResult, from a coroutine on the
 * injected scope.
 */
class EntryStore {

    private val scope: AppCoroutineScope by koinComponent().inject()
    private val historyRepository: HistoryRepository by koinComponent().inject()

    /**
     * The entries as a JSON array of the stored strings, oldest first; React Native can't take a
     * list, so JS gets the text.
     */
    fun loadEntries(onResult: (Result<String>) -> Unit) {
        scope.launch {
            onResult(runCatching {
                JsonArray(historyRepository.getHistory().map { JsonPrimitive(it.value) }).toString()
            })
        }
    }

    fun saveEntry(data: String, onResult: (Result<Unit>) -> Unit) {
        scope.launch {
            onResult(runCatching { historyRepository.addEntry(data) })
        }
    }

    fun clearEntries(onResult: (Result<Unit>) -> Unit) {
        scope.launch {
            onResult(runCatching { historyRepository.clearHistory() })
        }
    }
}
