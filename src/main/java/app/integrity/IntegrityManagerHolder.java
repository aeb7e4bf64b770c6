/*
 * Holds a single D_2 created when the class loads, shared by every caller of getInstance.
 */
package app.integrity;

import androidx.annotation.NonNull;

import com.google.android.play.core.integrity.D_2;

abstract class IntegrityManagerHolder {

    private static final D_2 instance = new D_2();

    @NonNull
    static D_2 getInstance() {
        return instance;
    }
}
