/*
 * Continuation for HomeRoomsFragment.loadTabRooms with fields for several saved values; on resume
 * it records the result, sets the sign bit of label, and calls loadTabRooms again with null, false
 * and itself as arguments.
 */
package app.chat2;

public final class RoomGateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object savedObject;

    public RoomsPageState savedPage;

    public Integer savedIndex;

    public Integer savedLimit;

    public int savedCount;

    public boolean savedFlag;

    public Object result;

    public int label;

    public final HomeRoomsFragment host;

    public RoomGateContinuation(HomeRoomsFragment host, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.host = host;
    }

    @Override
    public Object invokeSuspend(Object value) {
        result = value;
        label |= Integer.MIN_VALUE;
        return HomeRoomsFragment.loadTabRooms(host, null, false, this);
    }
}
