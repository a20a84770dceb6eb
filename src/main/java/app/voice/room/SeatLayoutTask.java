/*
 * Supplies seat grid layout work for a VoiceSeatGroup, chosen by kind. Kind 0 gathers the
 * LinearLayout that holds the first seat of each row and wraps those layouts in a SeatGridLayout,
 * with a kind 1 task as its callback. Kind 1 posts DeferredRunnable kind 5 onto the host seat
 * view.
 */
package app.voice.room;

import android.view.ViewParent;
import android.widget.LinearLayout;

import app.voice.seat.SeatGridLayout;

import com.solvifen.app.feature.voice.VoiceSeatView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import tasks.DeferredRunnable;

import java.util.ArrayList;
import java.util.List;

public final class SeatLayoutTask implements Function0 {
    public final int kind;

    public final VoiceSeatGroup host;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                VoiceSeatGroup voiceSeatGroup = host;
                Iterable iterable = (Iterable) voiceSeatGroup.seatRows;
                ArrayList collection = new ArrayList();
                for (List row : (Iterable<List>) iterable) {
                    // first throws NoSuchElementException on an empty row, so every row must hold
                    // at least one seat view.
                    ViewParent parent = ((VoiceSeatView) kotlin.collections.CollectionsKt.first(row)).getParent();
                    LinearLayout rowLayout = null;
                    if (parent instanceof LinearLayout) {
                        rowLayout = (LinearLayout) parent;
                    }
                    // Rows whose first seat sits in another parent type are left out of the grid.
                    if (rowLayout != null) {
                        collection.add(rowLayout);
                    }
                }
                return new SeatGridLayout(collection, new SeatLayoutTask(voiceSeatGroup, 1));
            }
            default: {
                VoiceSeatGroup voiceSeatGroup = host;
                voiceSeatGroup.hostSeat.post(new DeferredRunnable(voiceSeatGroup, 5));
                return Unit.INSTANCE;
            }
        }
    }

    public SeatLayoutTask(final VoiceSeatGroup voiceSeatGroup, final int n) {
        this.kind = n;
        this.host = voiceSeatGroup;
    }
}
