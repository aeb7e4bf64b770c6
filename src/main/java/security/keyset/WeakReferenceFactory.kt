package security.keyset

import java.lang.ref.WeakReference

/** Builds the weak references under which change listeners are kept. */
class WeakReferenceFactory {
    fun <T> create(referent: T): WeakReference<T> = WeakReference(referent)
}
