/*
 * Checks under Robolectric that each of two community packages creates exactly one native module,
 * carrying the name JS looks it up by; both tests share one ReactApplicationContext built on the
 * Robolectric application.
 */
package app.community

import app.branelio.LocationEnablerPackage
import app.netinfo.NetInfoPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommunityPackagesTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())

    @Test
    fun netInfoPackageCreatesRNCNetInfo() {
        assertEquals(listOf("RNCNetInfo"), NetInfoPackage().createNativeModules(context).map { it.name })
    }

    @Test
    fun locationEnablerPackageCreatesAndroidLocationEnabler() {
        // The cast is needed to read `name`, so an element of another type fails with
        // ClassCastException rather than an assertion error.
        assertEquals(listOf("AndroidLocationEnabler"), LocationEnablerPackage().createNativeModules(context).map { (it as NativeModule).name })
    }
}
