package app.bridge;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import app.common.ErrorInfo;
import app.common.ErrorMapper;

/**
 * Převod výsledku Promise a RN emiteru událostí.
 */
public abstract class PromiseBridgeKt {

    /**
     * value and exceptionOrNull are the two parts of a call result (Java can't read a kotlin.Result,
     * so the Kotlin form Promise.resolvePromise(Result) in PromiseResults.kt opens it). Success
     * resolves the promise; Unit becomes null so JS receives null, not a wrapper object.
     */
    public static final void resolvePromise(Promise promise, Object value, Throwable exceptionOrNull) {
        Intrinsics.checkNotNullParameter(promise, "<this>");
        if (exceptionOrNull == null) {
            if (value instanceof Unit) {
                promise.resolve(null);
            } else {
                promise.resolve(value);
            }
        }
        // Reject runs only when the result carries a throwable.
        if (exceptionOrNull != null) {
            ErrorMapper errorMapper = ErrorMapper.INSTANCE;
            // classify supplies the error code, and toErrorInfo builds the code and message handed
            // to JS.
            ErrorInfo info = errorMapper.toErrorInfo(exceptionOrNull, errorMapper.classify(exceptionOrNull).getCode());
            promise.reject(info.code(), info.message());
        }
    }

    /**
     * Every native event goes out under the one name "sellaLiaEvent". JS listeners subscribe to
     * that name and tell payloads apart themselves. React Native carries only plain values, so the
     * event goes out in its plain form (EventForms.kt).
     */
    public static final void emitEvent(ReactContext context, Object payload) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(payload, "payload");
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sellaLiaEvent", EventFormsKt.toPlainEvent(payload));
    }
}
