package app.voice.room;

/**
 * Continuation for loadSeatState, keeping the resumed result and state label.
 */
public final class SeatStateContinuation extends Md.c_2 {

    public Object result;

    public int label;

    public final FollowUserHost owner;

    public SeatStateContinuation(final FollowUserHost owner, final Md.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object g(final Object result) {
        this.result = result;
        // The sign bit marks the call as a resumption, so loadSeatState continues from label
        // instead of restarting.
        this.label |= Integer.MIN_VALUE;
        return FollowUserHost.loadSeatState(this.owner, this);
    }
}
