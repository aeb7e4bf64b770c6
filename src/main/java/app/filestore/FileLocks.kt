package app.filestore

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex

/**
 * One mutex per absolute path, shared by every store in the process, so two stores working on the
 * same folder still take turns.
 */
object FileLocks {
    private val mutexes = ConcurrentHashMap<String, Mutex>()

    fun mutexFor(file: File): Mutex = mutexes.getOrPut(file.absolutePath) { Mutex() }
}
