/*
 * Single yes-or-no query for feature support. Android12Check answers it by API level.
 */
package app.util;

public interface FeatureCheck {
    boolean isSupported();
}
