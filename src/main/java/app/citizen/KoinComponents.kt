package app.citizen

import org.koin.core.component.KoinComponent

/**
 * The facades of this package are plain classes that React Native's package builds with `new`, so
 * they reach the global Koin through one shared KoinComponent instead of being components
 * themselves. UnitHolder is that component (the decompiled holders are all the same object shape).
 */
internal fun koinComponent(): KoinComponent = UnitHolder.getInstance()
