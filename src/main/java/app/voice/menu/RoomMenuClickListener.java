package app.voice.menu;

import app.vip.center.GiftTask;

import androidx.fragment.app.FragmentManager;

import android.view.View;

import kotlin.Unit;

/**
 * Click handler for the host room menu, and `kind` picks the action. 0 runs a dialog action, 1
 * minimizes, and any other value exits.
 */
public final class RoomMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final HostRoomDialog dialog;

    public RoomMenuClickListener(HostRoomDialog hostRoomDialog, int kind) {
        this.kind = kind;
        this.dialog = hostRoomDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                HostRoomDialog hostRoomDialog = this.dialog;
                // A dialog that is already closing ignores further taps, so a double tap cannot
                // queue a second action.
                if (!hostRoomDialog.isDismissing()) {
                    hostRoomDialog.dismissAnimated(() -> {
                        hostRoomDialog.dismissAllowingStateLoss();
                        return Unit.INSTANCE;
                    });
                }
                return;
            }
            case 1: {
                HostRoomDialog hostRoomDialog = this.dialog;
                // Minimize also needs the dialog to be added. Otherwise the tap does nothing.
                if (!hostRoomDialog.isDismissing() && hostRoomDialog.isAdded()) {
                    FragmentManager fragmentManager = hostRoomDialog.getParentFragmentManager();
                    GiftTask task = new GiftTask(8, hostRoomDialog, fragmentManager, "minimize");
                    hostRoomDialog.dismissAnimated(() -> {
                        task.invoke();
                        return Unit.INSTANCE;
                    });
                }
                return;
            }
            // Every value other than 0 and 1 lands here, so an unexpected `kind` still exits rather
            // than being ignored.
            default: {
                HostRoomDialog hostRoomDialog = this.dialog;
                if (!hostRoomDialog.isDismissing() && hostRoomDialog.isAdded()) {
                    FragmentManager fragmentManager = hostRoomDialog.getParentFragmentManager();
                    GiftTask task = new GiftTask(8, hostRoomDialog, fragmentManager, "exit");
                    hostRoomDialog.dismissAnimated(() -> {
                        task.invoke();
                        return Unit.INSTANCE;
                    });
                }
                return;
            }
        }
    }
}
