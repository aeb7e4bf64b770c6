/*
 * A single shared f0_2 whose l() does nothing; the private constructor makes instance the only
 * one.
 */
package app.frame;

import ac.f0_2;

public final class NonDisposableHandle implements f0_2 {
    public static final NonDisposableHandle instance = new NonDisposableHandle();

    private NonDisposableHandle() {
    }

    @Override
    public void l() {
    }

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}
