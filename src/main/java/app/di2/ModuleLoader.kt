/*
 * Wraps a Koin container so callers create a loader, load definition modules into it and then call
 * start. When the logger accepts INFO, loading is timed and the definition count and elapsed
 * milliseconds are logged; otherwise modules load untimed. Each loadModules returns the same
 * loader, so calls can be chained.
 */
package app.di2

import org.koin.core.Koin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.mp.KoinPlatformTimeTools

class ModuleLoader private constructor() {

    val registry: Koin = Koin()
    /**
     * Passed to Koin's loadModules as its override flag; nothing in this class changes it, so it
     * stays true.
     */
    private var enabled: Boolean = true

    companion object Factory {
        fun create(): ModuleLoader {
            return ModuleLoader()
        }
    }

    fun loadModules(modules: List<Module>): ModuleLoader {
        val logger = registry.logger
        if (logger.isAt(Level.INFO)) {
            val start = KoinPlatformTimeTools.getTimeInNanoSeconds()
            load(modules)
            val end = KoinPlatformTimeTools.getTimeInNanoSeconds()
            // elapsed nanoseconds converted to milliseconds
            val (_, millis) = Pair(Unit, (end - start) / 1E6)
            registry.logger.b(Level.INFO, "Started ${registry.instanceRegistry.size()} definitions in $millis ms")
        } else {
            load(modules)
        }
        return this
    }

    fun loadModules(vararg modules: Module): ModuleLoader {
        return loadModules(modules.toList())
    }

    private fun load(modules: List<Module>) {
        registry.loadModules(modules, enabled, false)
    }

    fun start() {
        registry.a()
    }
}
