/*
 * Component interface exposing the a_2 instance assembled by the integrity wiring.
 */
package app.integrity;

import androidx.annotation.NonNull;

import com.google.android.play.core.integrity.a_2;

interface IntegrityComponent {

    @NonNull
    a_2 getIntegrityManager();
}
