/*
 * Common read-only shape of the errors: a numeric code, an optional API code, an error id, a
 * message and a type name. It also defines a Metadata marker whose only shown form is the
 * EmptyMetadata singleton.
 */
package app.tallarex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

public interface TallaRex {

    int getCode();

    /**
     * Null when the source exception carries no API error code.
     */
    @Nullable
    String getApiCode();

    @NonNull
    String getErrorId();

    @NonNull
    String getMessage();

    @NonNull
    String getType();

    interface Metadata {

        final class EmptyMetadata implements Metadata {

            public static final EmptyMetadata instance = new EmptyMetadata();

            /**
             * The private constructor keeps instance as the only EmptyMetadata.
             */
            private EmptyMetadata() {
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }

                if (!(other instanceof EmptyMetadata)) {
                    return false;
                }

                return true;
            }

            @CanIgnoreReturnValue
            @Override
            public int hashCode() {
                // Returns a fixed value, so every EmptyMetadata hashes alike, matching equals.
                return -1098015469;
            }

            @NonNull
            @Override
            public String toString() {
                return "EmptyMetadata";
            }
        }
    }
}
