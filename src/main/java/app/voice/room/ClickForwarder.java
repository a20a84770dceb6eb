package app.voice.room;

import android.view.View;

import app.voice.seat.SeatRequestItem;

/**
 * Forwards a click on a seat request row to one of two SeatListAdapter callbacks,
 * chosen by kind.
 */
public final class ClickForwarder implements View.OnClickListener {
    public final int kind;
    public final SeatListAdapter target;
    public final SeatRequestItem item;

    /**
     * The target adapter's callbacks are read at click time, not at construction.
     */
    public ClickForwarder(SeatListAdapter seatListAdapter, SeatRequestItem seatRequestItem, int kind) {
        this.kind = kind;
        this.target = seatListAdapter;
        this.item = seatRequestItem;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 approves; every other value, not only 1, rejects.
        switch (this.kind) {
            case 0:
                this.target.onApproveClick.invoke(this.item);
                break;
            default:
                this.target.onRejectClick.invoke(this.item);
                break;
        }
    }
}
