package app.entertainment.game;

/**
 * State holder for owner.waitForGameLoad, saving its handle across suspension.
 */
public final class RefContinuation extends Md.c_2 {
    public he.r_2 savedHandle;
    public Object result;
    public int label;
    public final EntertainmentRoomController owner;

    public RefContinuation(EntertainmentRoomController owner, Md.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // The high bit marks a resume, not a fresh call.
        label |= 0x80000000;
        return owner.waitForGameLoad(0L, this);
    }
}
