/*
 * Passes a pair of values from com.swmansion.rnscreens.s_2 to the transaction's q method. The pair
 * is chosen by the stack animation type and by whether the move is forward.
 */
package app.ui;

import Pb.s_2;

import androidx.fragment.app.N_2;

import com.swmansion.rnscreens.w_2;

import kotlin.NoWhenBranchMatchedException;

public abstract class ScreenStackAnimations {

    public static final void applyStackAnimation(N_2 transaction, w_2.d_2 stackAnimation, boolean forward) {
        s_2.g(transaction, "<this>");
        s_2.g(stackAnimation, "stackAnimation");
        // The forward switch picks each type's forward pair and returns early. Otherwise the
        // second switch supplies the backward pair.
        if (forward) {
            switch (stackAnimation) {
                case DEFAULT:
                    transaction.q(com.swmansion.rnscreens.s_2.a, com.swmansion.rnscreens.s_2.b);
                    break;
                case NONE:
                    transaction.q(com.swmansion.rnscreens.s_2.q, com.swmansion.rnscreens.s_2.q);
                    break;
                case FADE:
                    transaction.q(com.swmansion.rnscreens.s_2.f, com.swmansion.rnscreens.s_2.g);
                    break;
                case SLIDE_FROM_BOTTOM:
                    transaction.q(com.swmansion.rnscreens.s_2.u, com.swmansion.rnscreens.s_2.t);
                    break;
                case SLIDE_FROM_RIGHT:
                    transaction.q(com.swmansion.rnscreens.s_2.w, com.swmansion.rnscreens.s_2.y);
                    break;
                case SLIDE_FROM_LEFT:
                    transaction.q(com.swmansion.rnscreens.s_2.v, com.swmansion.rnscreens.s_2.z);
                    break;
                case FADE_FROM_BOTTOM:
                    transaction.q(com.swmansion.rnscreens.s_2.e, com.swmansion.rnscreens.s_2.s);
                    break;
                case IOS_FROM_RIGHT:
                    transaction.q(com.swmansion.rnscreens.s_2.p, com.swmansion.rnscreens.s_2.n);
                    break;
                case IOS_FROM_LEFT:
                    transaction.q(com.swmansion.rnscreens.s_2.l, com.swmansion.rnscreens.s_2.j);
                    break;
                // Any constant without a case ends in NoWhenBranchMatchedException, so a new
                // animation type needs a branch in both switches.
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return;
        }
        // Backward slides are mirrored. SLIDE_FROM_RIGHT here takes SLIDE_FROM_LEFT's forward pair
        // (v, z), and SLIDE_FROM_LEFT takes SLIDE_FROM_RIGHT's forward pair (w, y). NONE and FADE
        // use the same values in both directions, while DEFAULT switches from (a, b) to (c, d).
        switch (stackAnimation) {
            case DEFAULT:
                transaction.q(com.swmansion.rnscreens.s_2.c, com.swmansion.rnscreens.s_2.d);
                break;
            case NONE:
                transaction.q(com.swmansion.rnscreens.s_2.q, com.swmansion.rnscreens.s_2.q);
                break;
            case FADE:
                transaction.q(com.swmansion.rnscreens.s_2.f, com.swmansion.rnscreens.s_2.g);
                break;
            case SLIDE_FROM_BOTTOM:
                transaction.q(com.swmansion.rnscreens.s_2.t, com.swmansion.rnscreens.s_2.x);
                break;
            case SLIDE_FROM_RIGHT:
                transaction.q(com.swmansion.rnscreens.s_2.v, com.swmansion.rnscreens.s_2.z);
                break;
            case SLIDE_FROM_LEFT:
                transaction.q(com.swmansion.rnscreens.s_2.w, com.swmansion.rnscreens.s_2.y);
                break;
            case FADE_FROM_BOTTOM:
                transaction.q(com.swmansion.rnscreens.s_2.r, com.swmansion.rnscreens.s_2.h);
                break;
            case IOS_FROM_RIGHT:
                transaction.q(com.swmansion.rnscreens.s_2.m, com.swmansion.rnscreens.s_2.o);
                break;
            case IOS_FROM_LEFT:
                transaction.q(com.swmansion.rnscreens.s_2.i, com.swmansion.rnscreens.s_2.k);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
