/*
 * Back-press handler that is enabled from construction. When shouldMinimize yields true, the
 * minimize action is wrapped in an ActionInvoker and handed to the launcher instead of running
 * here. Otherwise a back-source minimize event is logged and onMinimize runs at once.
 */
package app.cybeza;

import app.voice.profile.ActionInvoker;
import app.voice.room.LantaRenActionHandler3;
import app.voice.room.LantaRenSupplier;

import androidx.activity.OnBackPressedCallback;

import app.log.EventLog;

public final class MinimizeBackCallback extends OnBackPressedCallback {
    public final LantaRenSupplier shouldMinimize;
    public final LantaRenSupplier onMinimize;
    public final LantaRenActionHandler3 launcher;

    public MinimizeBackCallback(LantaRenSupplier lantaRenSupplier, LantaRenSupplier lantaRenAction, LantaRenActionHandler3 lantaRenActivity) {
        super(true);
        this.shouldMinimize = lantaRenSupplier;
        this.onMinimize = lantaRenAction;
        this.launcher = lantaRenActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        // shouldMinimize must return a Boolean; null or any other type throws at the cast or the
        // unboxing.
        if (((Boolean) this.shouldMinimize.invoke()).booleanValue()) {
            this.launcher.invoke(new ActionInvoker(this.onMinimize, 20));
        } else {
            EventLog.log("bubble", "minimize_source", "source=back");
            this.onMinimize.invoke();
        }
    }
}
