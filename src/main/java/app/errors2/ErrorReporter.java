/*
 * Holds one static OnceHandler, built at class load around a WalletMappers(16) handler, and gates
 * report on that holder's AtomicBoolean flag.
 */
package app.errors2;

import java.util.concurrent.atomic.AtomicBoolean;

import app.family.ui.OnceHandler;

import app.wallet2.WalletMappers;

import app.util3.AppUtils;

public abstract class ErrorReporter {

    public static final OnceHandler reporter;
    static {
        reporter = new OnceHandler(new WalletMappers(16));
    }

    // Only the first reported exception is passed to the handler.
    public static void report(final Exception e) {
        final OnceHandler holder = reporter;
        // compareAndSet flips the flag atomically, so among concurrent callers exactly one sees
        // false and proceeds; the flag is never reset, so a handler call that throws still uses up
        // the single turn.
        if (((AtomicBoolean)holder.reported).compareAndSet(false, true)) {
            try {
                ((WalletMappers)holder.handler).invoke(e);
            } catch (Throwable exception) {
                // Any Throwable from the handler goes to AppUtils.createFailure instead of
                // reaching the caller of report, and that call's result is discarded.
                AppUtils.createFailure(exception);
            }
        }
    }
}
