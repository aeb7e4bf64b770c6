package history

/**
 * Suspending history operations (HistoryRepositoryImpl stays Java and passes each call on).
 */
interface HistoryRepository {
    suspend fun addEntry(str: String)

    suspend fun clearHistory()

    suspend fun getHistory(): List<HistoryLogEntry>
}
