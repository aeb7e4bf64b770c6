package app.bridge;

import kt.core.Unit;
import kt.core.CallResult;

import kt.jvm.Intrinsics;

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
     * value is a boxed call result. Success resolves the promise; Unit becomes null so JS receives
     * null, not a wrapper object.
     */
    public static final void resolvePromise(Promise promise, Object value) {
        Intrinsics.checkNotNullParameter(promise, "<this>");
        if (CallResult.isSuccess(value)) {
            if (value instanceof Unit) {
                promise.resolve(null);
            } else {
                promise.resolve(value);
            }
        }
        // Reject runs only when the value carries a throwable.
        Throwable exceptionOrNull = CallResult.exceptionOrNull(value);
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
     * that name and tell payloads apart themselves.
     */
    public static final void emitEvent(ReactContext context, Object payload) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(payload, "payload");
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sellaLiaEvent", payload);
    }
}
