/*
 * React Native module that forwards trusted-list sync and module configuration from JavaScript to
 * CommonFacade, settling each promise through resolvePromise from the facade callback.
 */
package cz.gov.sellalia.edokladymodule.module

import app.bridge.resolvePromise
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import app.common.CommonFacade

class CommonModule(reactContext: ReactApplicationContext, private val commonFacade: CommonFacade) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName() = NAME

    @ReactMethod
    fun syncTrustedList(promise: Promise) {
        commonFacade.syncTrustedList { promise.resolvePromise(it) }
    }

    @ReactMethod
    fun setModuleConfig(config: String, promise: Promise) {
        // The config string is passed on unparsed, so any checking of it belongs to CommonFacade.
        commonFacade.setModuleConfig(config) { promise.resolvePromise(it) }
    }

    companion object {
        private const val NAME = "CommonModule"
    }
}
