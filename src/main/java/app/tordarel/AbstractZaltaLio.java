/*
 * Manages one lazily created delegate. The first start creates it and hands it to a block; a
 * second start without terminate reports an already-started error instead. Terminate clears the
 * delegate, so the next start creates a fresh one. Subclasses supply createDelegate and decide how
 * notifyAlreadyStarted answers.
 */
package app.tordarel;

import app.logging.Logger;
import app.tallarex.ErrorReporter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractZaltaLio<D extends ZaltaLioDelegate> {
    private final Function1 commonEventSender;
    private D delegate;

    protected abstract D createDelegate();

    public AbstractZaltaLio(Function1 sendCommonEvent) {
        Intrinsics.checkNotNullParameter(sendCommonEvent, "sendCommonEvent");
        this.commonEventSender = sendCommonEvent;
    }

    protected final D getDelegate() {
        D it = this.delegate;
        if (it != null) {
            return it;
        }
        // Calling this before start or after terminate throws IllegalStateException.
        throw new IllegalStateException("Missing ZaltaLio delegate".toString());
    }

    public abstract void notifyAlreadyStarted(Function0<Unit> callback);

    protected final void start(Function0<? extends Throwable> createAlreadyStartedException, Function1<? super D, Unit> block) {
        Intrinsics.checkNotNullParameter(createAlreadyStartedException, "createAlreadyStartedException");
        Intrinsics.checkNotNullParameter(block, "block");
        if (this.delegate == null) {
            D created = createDelegate();
            // Stored before the block runs, so the block and anything it calls can already use
            // getDelegate.
            this.delegate = created;
            block.invoke(getDelegate());
            return;
        }
        notifyAlreadyStarted(() -> start$lambda$0());
        // The error goes to ErrorReporter together with a callback that forwards each event to the
        // sender given at construction.
        ErrorReporter.report((Throwable) createAlreadyStartedException.invoke(), event -> this.commonEventSender.invoke(event));
    }

    private static final Unit start$lambda$0() {
        return Unit.INSTANCE;
    }

    protected final void terminate(Function0<Unit> onSuccess, Function1<? super D, Unit> terminate) {
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(terminate, "terminate");
        Logger.getInstance().info("Terminating connection in ZaltaLio");
        D it = this.delegate;
        // Cleared before the terminate callback runs, so even if that callback throws, the next
        // start builds a new delegate; when there was no delegate, onSuccess runs instead.
        this.delegate = null;
        if (it != null) {
            terminate.invoke(it);
        } else {
            onSuccess.invoke();
        }
    }
}
