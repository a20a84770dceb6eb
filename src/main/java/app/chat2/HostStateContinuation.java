package app.chat2;

public final class HostStateContinuation extends Md.c_2 {

    public RoomFeed savedRequest;

    public Integer savedPage;

    public Object result;

    public int label;

    public final HomeRoomsFragment host;

    public HostStateContinuation(HomeRoomsFragment host, Md.c_2 completion) {
        super(completion);
        this.host = host;
    }

    @Override
    public Object g(Object value) {
        result = value;
        // The sign bit marks a resume; loadRooms reads saved fields rather than the null argument.
        label |= Integer.MIN_VALUE;
        return HomeRoomsFragment.loadRooms(host, null, this);
    }
}
