package app.callbacks;

import Eb.e_2;

/**
 * One operation that takes a continuation and returns its result as an untyped Object.
 */
public interface ResultCallback {
    Object execute(e_2 continuation);
}
