package app.json2;

/**
 * Exposes a numeric error code.
 */
public interface ErrorCodeProvider {

    int getErrorCode();
}
