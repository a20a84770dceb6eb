/*
 * Continuation that stores the resumed result and re-enters FollowUserHost.loadSeatState with
 * itself, so that function can continue from its saved label.
 */
package app.voice.room;

public final class SeatStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object result;

    public int label;

    public final FollowUserHost owner;

    public SeatStateContinuation(final FollowUserHost owner, final kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets the sign bit while keeping the lower label bits.
        this.label |= Integer.MIN_VALUE;
        return FollowUserHost.loadSeatState(this.owner, this);
    }
}
