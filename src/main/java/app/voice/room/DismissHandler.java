/*
 * Clears a screen's record of its open AppDialog when that dialog is dismissed (kinds 0-2), or
 * removes a DismissObserver from the owner's lifecycle (any other kind). The owner and tag are
 * cast according to the kind.
 */
package app.voice.room;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwner;

import com.solvifen.app.feature.call.CallMatchActivity;
import com.solvifen.app.feature.main.ChatMessagesActivity;

import app.engine.AppDialog;
import observer.DismissObserver;

/**
 * On dismiss, clears the owner's reference to the dismissed dialog (kinds 0-2), or
 * hands the tag object to the owner's h().x(...) (other kinds).
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    /**
     * Must match the owner's concrete type: 0 SeatRequestsDialogFragment, 1 CallMatchActivity, 2
     * ChatMessagesActivity.
     */
    public final int kind;
    public final LifecycleOwner owner;
    /**
     * The dismissed AppDialog for kinds 0-2, the DismissObserver otherwise.
     */
    public final Object tag;

    public DismissHandler(LifecycleOwner owner, Object tag, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0: {
                SeatRequestsDialogFragment fragment = (SeatRequestsDialogFragment) this.owner;
                // Clears the field only when it still holds this dialog, so a newer dialog shown
                // before this dismissal stays recorded.
                if (fragment.activeDialog == (AppDialog) this.tag) {
                    fragment.activeDialog = null;
                }
                return;
            }
            case 1: {
                CallMatchActivity activity = (CallMatchActivity) this.owner;
                if (activity.activeDialog == (AppDialog) this.tag) {
                    activity.activeDialog = null;
                }
                return;
            }
            case 2: {
                ChatMessagesActivity activity = (ChatMessagesActivity) this.owner;
                if (activity.activeDialog == (AppDialog) this.tag) {
                    activity.activeDialog = null;
                }
                return;
            }
            default:
                // Detaches the observer so the lifecycle no longer calls it after the dismissal.
                this.owner.getLifecycle().removeObserver((DismissObserver) this.tag);
                return;
        }
    }
}
