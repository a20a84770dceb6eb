/*
 * Handles a click in the invite dialog by launching one coroutine in the dialog's lifecycle scope,
 * which is cancelled when that lifecycle is destroyed. Kind 0 runs a seat occupancy check and any
 * other kind runs a seat release, both given the seat index, count, mode, label and the dialog.
 */
package app.voice.room;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;

public final class RoomJoinClickListener implements View.OnClickListener {

    public final int kind;

    public final String label;

    public final InviteDialogFragment owner;

    public final int seatIndex;

    public final int count;

    public final int mode;

    /**
     * Parameters map in order to seatIndex, count and mode, then label; the coroutines receive
     * them as seatIndex, count, mode, label and dialog.
     */
    public RoomJoinClickListener(
            InviteDialogFragment dialog,
            int i,
            int i2,
            int i3,
            String str,
            int kind
    ) {
        this.kind = kind;
        this.owner = dialog;
        this.seatIndex = i;
        this.count = i2;
        this.mode = i3;
        this.label = str;
    }

    @Override
    public final void onClick(
            View view
    ) {

        switch (this.kind) {
            case 0:
                InviteDialogFragment dialog = this.owner;
                // handled doubles as a guard, so repeated clicks launch the coroutine only once.
                // Nothing here resets it, so later clicks do nothing until other code clears it.
                if (!dialog.getHandled()) {
                    dialog.setHandled(true);
                    LifecycleCoroutineScope scope =
                            LifecycleOwnerKt.getLifecycleScope(dialog);
                    InviteDialogFragment dialog2 = dialog;
                    int i = this.mode;
                    String str = this.label;
                    int i2 = this.seatIndex;
                    int i3 = this.count;
                    // EmptyCoroutineContext adds nothing, so the coroutine runs on the lifecycle
                    // scope's own main-thread dispatcher and starts at once under DEFAULT.
                    BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (launchScope, continuation) -> new SeatOccupancyCheck(i2, i3, i, str, dialog2).run(continuation));
                }
                return;
            default:
                InviteDialogFragment dialog4 = this.owner;
                // Both kinds test and set the same handled flag on the dialog, so once either
                // listener has fired, clicks on the other do nothing as well.
                if (!dialog4.getHandled()) {
                    dialog4.setHandled(true);
                    LifecycleCoroutineScope scope =
                            LifecycleOwnerKt.getLifecycleScope(dialog4);
                    InviteDialogFragment dialog5 = dialog4;
                    int i4 = this.mode;
                    String str2 = this.label;
                    int i5 = this.seatIndex;
                    int i6 = this.count;
                    BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (launchScope, continuation) -> new SeatReleaseCoroutine(i5, i6, i4, str2, dialog5).run(continuation));
                }
                return;
        }
    }
}
