package app.voice.seat;

import app.voice.room.SeatRequestsDialogFragment;

import androidx.fragment.app.Fragment;

/**
 * SeatRequestsAction kind 2's refresh of an open seat-requests sheet: the sheet,
 * `app.voice.room.SeatRequestsDialogFragment` (tag "VoiceSeatRequestsBottomSheet"), stands nowhere, and only kept-out
 * files of another version show it (ClickDispatcher2, ActivityCallbackAdapter2) or run its jobs (SeatRequestsCoroutine).
 * Kept out of the build, under its own name.
 */
public final class SeatRequestsAction2 {
    public final SeatRequestsBubble action;

    public SeatRequestsAction2(SeatRequestsBubble seatRequestsBubble) {
        this.action = seatRequestsBubble;
    }

    public final void refreshSheet() {
                SeatRequestsBubble seatRequestsBubble = this.action;
                // The tag must match the one used when the sheet is shown, or the refresh is
                // silently skipped.
                Fragment fragment = seatRequestsBubble.deps.fragmentManager.findFragmentByTag("VoiceSeatRequestsBottomSheet");
                SeatRequestsDialogFragment sheet;
                if (fragment instanceof SeatRequestsDialogFragment) {
                    sheet = (SeatRequestsDialogFragment) fragment;
                } else {
                    sheet = null;
                }
                if (sheet != null) {
                    sheet.refresh("socket_update");
                }
    }
}
