/*
 * Runs a stored zero-argument function when executed, with an integer kind fixed at construction
 * choosing how. Kinds 0 to 8 and 10 invoke the function directly, so any exception it throws
 * leaves run. Kind 9 and every other value, including 11 set by the SafeImageView constructor,
 * catch any Throwable, wrap it in a failure result and drop it, so run returns normally.
 */
package app.voice.room;

import com.solvifen.app.core.ui.SafeImageView;
import com.solvifen.app.feature.voice.LantaRenActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class ActionRunnable implements Runnable {
    public final kotlin.jvm.functions.Function0 action;
    public final int kind;

    public ActionRunnable(int kind, kotlin.jvm.functions.Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        kotlin.jvm.functions.Function0 action = this.action;
        switch (this.kind) {
            case 0: {
                AtomicInteger counter = LantaRenActivity.instanceCounter;
                action.invoke();
                return;
            }
            case 1:
                action.invoke();
                return;
            case 2:
                action.invoke();
                return;
            case 3:
                action.invoke();
                return;
            case 4:
                action.invoke();
                return;
            case 5:
                action.invoke();
                return;
            case 6:
                action.invoke();
                return;
            case 7:
                action.invoke();
                return;
            case 8:
                action.invoke();
                return;
            case 9:
                // Any Throwable from the action is caught here, so a failure in kind 9 never
                // escapes to the thread or executor running this.
                try {
                    action.invoke();
                } catch (Throwable e) {
                    kotlin.ResultKt.createFailure(e);
                }
                return;
            case 10:
                action.invoke();
                return;
            default: {
                int count = SafeImageView.instanceCount;
                try {
                    action.invoke();
                } catch (Throwable e) {
                    kotlin.ResultKt.createFailure(e);
                }
                return;
            }
        }
    }

    /**
     * Kind 11 matches no case label, so run takes the default branch and swallows the action's
     * failures.
     */
    public ActionRunnable(SafeImageView view, kotlin.jvm.functions.Function0 action) {
        this.kind = 11;
        this.action = action;
    }
}
