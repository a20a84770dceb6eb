/*
 * Function0 that runs a list of Function0 actions in list order and returns Unit. Every mode value
 * walks the list in the same way, so the result never depends on mode. An empty list runs nothing
 * and still returns Unit.
 */
package app.actions;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ActionBatchRunner implements Function0 {
    public final int mode;
    /**
     * Raw list: each element must be a Function0. Otherwise the cast throws partway through and
     * leaves the earlier actions already run.
     */
    public final ArrayList actions;

    public ActionBatchRunner(int mode, ArrayList actions) {
        this.mode = mode;
        this.actions = actions;
    }

    @Override
    public final Object invoke() {
        Iterator it;
        switch (this.mode) {
            case 0:
                // A fresh iterator on each invoke lets the runner be called again. An action that
                // adds to or removes from this list during the loop makes the iterator throw
                // ConcurrentModificationException.
                it = this.actions.iterator();
                while (it.hasNext()) {
                    ((Function0) it.next()).invoke();
                }
                break;
            case 1:
                it = this.actions.iterator();
                while (it.hasNext()) {
                    ((Function0) it.next()).invoke();
                }
                break;
            default:
                it = this.actions.iterator();
                while (it.hasNext()) {
                    ((Function0) it.next()).invoke();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
