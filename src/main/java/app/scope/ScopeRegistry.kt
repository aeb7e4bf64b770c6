/*
 * Keeps the root scope and a map of open scopes by id, plus a set of scope ids taken from
 * registered modules. Closing a scope deletes its instances from the Koin instance registry, then
 * removes it from the map.
 */
package app.scope

import app.di2.Koin
import app.module.Module
import app.platform.PlatformTools
import app.qualifier.Qualifier
import app.qualifier.named

class ScopeRegistry(private val _koin: Koin
) {
    private val scopeIds = HashSet<ScopeId>()
    private val scopes: MutableMap<ScopeId, Scope> = PlatformTools.safeHashMap()

    val rootScope = Scope(
        qualifier = rootQualifier,
        id = "_root_",
        isRoot = true,
        koin = _koin
    )

    init {
        // The root scope is stored when the registry is built, so it is present before any module
        // is registered.
        scopeIds.add(rootScope.scopeKey); scopes[rootScope.id] = rootScope
    }

    private fun registerModule(module: Module) {
        scopeIds.addAll(module.scopeIds)
    }

    fun closeScope(scope: Scope){
        // Instances are deleted before the scope leaves the map.
        _koin.instanceRegistry.deleteScope(scope)
        scopes.remove(scope.id)
    }

    fun registerModules(modules: Set<Module>){
        modules.forEach { registerModule(it) }
    }
    companion object {
        val rootQualifier: Qualifier = named("_root_")
    }
}
