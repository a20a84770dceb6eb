package app.voice.seat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;


/**
 * Callback that re-renders the seat-request bubble. The value of `kind` selects the variant.
 */
public final class SeatRequestsAction implements Function0 {
    public final int kind;
    public final SeatRequestsBubble action;

    public SeatRequestsAction(SeatRequestsBubble seatRequestsBubble, int kind) {
        this.kind = kind;
        this.action = seatRequestsBubble;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.action.renderBubble();
                return Unit.INSTANCE;
            case 1:
                this.action.renderBubble();
                return Unit.INSTANCE;
            // Used for socket count updates. The refresh of an open requests sheet that followed
            // stands in the kept-out SeatRequestsAction2: the sheet is of another version.
            case 2: {
                SeatRequestsBubble seatRequestsBubble = this.action;
                seatRequestsBubble.renderBubble();
                return Unit.INSTANCE;
            }
            default:
                this.action.renderBubble();
                return Unit.INSTANCE;
        }
    }
}
