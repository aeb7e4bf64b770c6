/*
 * Contract for a closeable barcode analyzer that also observes an Android lifecycle.
 */
package barcode.scanner;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import tasks.AsyncResult;
import vision.ScanImage;

import java.io.Closeable;

public interface BarcodeScanner extends Closeable, LifecycleObserver {
    /**
     * Each image is analysed asynchronously, and the outcome is delivered through the returned
     * AsyncResult.
     */
    AsyncResult analyze(ScanImage image);

    // Released automatically when the observed lifecycle owner is destroyed.
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
