/*
 * Shows a message as a short toast, passing through the process-wide RateLimiter. A ban message is
 * skipped while a ban notice is active. onDone is called on every path.
 */
package app.gift.socket;

import android.content.Context;
import android.widget.Toast;

import app.session2.LantaRenBanNoticeTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ThrottledToastAction implements Function0 {
    public final boolean isBanned;
    public final Context context;
    public final String message;
    public final Function0 onDone;

    public ThrottledToastAction(boolean isBanned, Context context, String str, Function0 onDone) {
        this.isBanned = isBanned;
        this.context = context;
        this.message = str;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        if (this.isBanned) {
            // Skipping here also leaves the rate-limit window untouched, so a later toast is not
            // held back by this one.
            if (LantaRenBanNoticeTracker.isNoticeActive()) {
                onDone.invoke();
                return Unit.INSTANCE;
            }
        }
        // A toast refused inside the 5000 ms window is dropped, not queued.
        if (RateLimiter.tryAcquire()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        onDone.invoke();
        return Unit.INSTANCE;
    }
}
