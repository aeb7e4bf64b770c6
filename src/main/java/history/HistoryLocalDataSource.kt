package history

/**
 * Suspending storage for history entries. Kotlin form of the decompiled interface, so Kotlin can
 * implement and call it.
 */
interface HistoryLocalDataSource {
    suspend fun getAll(): List<HistoryLogEntry>

    suspend fun insert(str: String)

    suspend fun clearAll()
}
