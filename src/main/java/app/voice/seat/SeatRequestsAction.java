package app.voice.seat;

import app.voice.room.SeatRequestsDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.fragment.app.Fragment;

/**
 * Callback that re-renders the seat-request bubble. The value of `i` selects the variant.
 */
public final class SeatRequestsAction implements Function0 {
    public final int i;
    public final SeatRequestsBubble action;

    public SeatRequestsAction(SeatRequestsBubble seatRequestsBubble, int i2) {
        this.i = i2;
        this.action = seatRequestsBubble;
    }

    @Override
    public final Object invoke() {
        switch (this.i) {
            case 0:
                this.action.renderBubble();
                return Unit.INSTANCE;
            case 1:
                this.action.renderBubble();
                return Unit.INSTANCE;
            // Used for socket count updates. It also refreshes an open requests sheet so the sheet
            // matches the new count.
            case 2: {
                SeatRequestsBubble seatRequestsBubble = this.action;
                seatRequestsBubble.renderBubble();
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
                return Unit.INSTANCE;
            }
            default:
                this.action.renderBubble();
                return Unit.INSTANCE;
        }
    }
}
