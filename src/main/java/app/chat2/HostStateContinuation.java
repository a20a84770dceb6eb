/*
 * Continuation for HomeRoomsFragment.loadRooms: on resume it stores the result, sets the sign bit
 * of label, and calls loadRooms again with null and itself as arguments.
 */
package app.chat2;

public final class HostStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public RoomFeed savedRequest;

    public Integer savedPage;

    public Object result;

    public int label;

    public final HomeRoomsFragment host;

    public HostStateContinuation(HomeRoomsFragment host, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.host = host;
    }

    @Override
    public Object invokeSuspend(Object value) {
        result = value;
        label |= Integer.MIN_VALUE;
        return HomeRoomsFragment.loadRooms(host, null, this);
    }
}
