/*
 * Ktor logging sink that writes each message to Logcat at debug level under the tag NIA.
 */
package app.http;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.plugins.logging.Logger;

import android.util.Log;

public final class LogcatLogger implements Logger {
    @Override
    public void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Log.d("NIA", message);
    }
}
