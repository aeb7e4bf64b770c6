/*
 * Exposes device login, registration, data clearing, configuration and registration status to
 * React Native under the name ElnoVan. Each bridge method launches a coroutine in the container's
 * shared scope. It hands its work to passResultToReact, which lets the result bridge settle the
 * promise from the block's outcome.
 */
package com.elnovan

import app.auth.InteractiveLoginToken
import app.config.EnvironmentSerializer
import app.json2.JsonValue
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import config2.AppConfig
import kotlinx.coroutines.launch

class ElnoVanModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Every module instance gets the same container, so all of them share one repository and one key
   * refresher.
   */
  private val dependencyContainer = DependencyContainer.getOrCreate(reactContext)

  private val reactResultBridge = dependencyContainer.createResultBridge()

  private val appCoroutineScope = dependencyContainer.appCoroutineScope

  private val deviceRepository = dependencyContainer.deviceRepository
  private val clearAllDataUseCase = dependencyContainer.clearAllDataUseCase

  @ReactMethod
  fun login(promise: Promise) {
    appCoroutineScope.launch {
      passResultToReact(promise) {
        // The realm comes from the config last stored by setConfig, and only the token's value is
        // passed back to JavaScript.
        deviceRepository.generateToken(AppConfig.requireCurrent.realm).value
      }
    }
  }

  @ReactMethod
  fun register(niaAccessToken: String, promise: Promise) {
    appCoroutineScope.launch {
      passResultToReact(promise) {
        // The raw access token is passed through InteractiveLoginToken.validate before the sync
        // request uses it.
        deviceRepository.syncDevice(
          InteractiveLoginToken.validate(niaAccessToken),
          destination = AppConfig.requireCurrent.realm,
        )
      }
    }
  }

  @ReactMethod
  fun clear(promise: Promise) {
    appCoroutineScope.launch {
      passResultToReact(promise) { clearAllDataUseCase.refreshKeys() }
    }
  }

  @ReactMethod
  fun setConfig(config: String, promise: Promise) {
    appCoroutineScope.launch {
      passResultToReact(
        promise
      ) {
          // Parses the JSON string and stores the result as the current config, which login and
          // register then read their realm from.
          EnvironmentSerializer.deserialize(JsonValue.checkValue(config)).apply {
            AppConfig.current = this
          }
          promise.resolve(null)
        }
    }
  }

  @ReactMethod
  fun isRegistered(promise: Promise) {
    appCoroutineScope.launch {
      passResultToReact(promise) { deviceRepository.loadLocalDevice() }
    }
  }

  private suspend fun passResultToReact(promise: Promise, block: suspend () -> Any?) {
    reactResultBridge.invokeAndResolve(promise, block)
  }

  override fun getName(): String = ElnoVanModule.NAME

  private companion object {
    const val NAME = "ElnoVan"
  }
}
