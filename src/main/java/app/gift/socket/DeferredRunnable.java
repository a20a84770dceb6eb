/*
 * Runnable whose kind picks its work on a DeferredHolder: kind 0 flushes the holder, and every
 * other kind runs the one pending action the holder has stored.
 */
package app.gift.socket;

import app.dispatch.DeferredHolder;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final DeferredHolder holder;

    public DeferredRunnable(DeferredHolder deferredHolder, int i) {
        this.kind = i;
        this.holder = deferredHolder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.holder.flush();
                return;
            default:
                {
                    DeferredHolder holder = this.holder;
                    AmountBreakdown pending;
                    // Takes the pending action under the lock, then runs it outside
                    synchronized (holder.lock) {
                        pending = (AmountBreakdown) holder.pendingAction;
                        holder.pendingAction = null;
                        // Clearing scheduled inside the lock lets another action be scheduled even
                        // while this one is still running.
                        holder.scheduled = false;
                    }
                    if (pending != null) {
                        pending.invoke();
                    }
                    return;
                }
        }
    }
}
