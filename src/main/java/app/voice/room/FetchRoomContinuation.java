package app.voice.room;

/**
 * Coroutine that pulls the body of an error response out of the handler's exception.
 */
public final class FetchRoomContinuation extends Md.j_2 implements Ud.p_2 {
    public final jf.n $e;

    public FetchRoomContinuation(jf.n handler, Kd.d_2 completion) {
        super(2, completion);
        this.$e = handler;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 completion, Object value) {
        return new FetchRoomContinuation(this.$e, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FetchRoomContinuation) a((Kd.d_2) p2, p1)).g(Gd.q_2.a);
    }

    /**
     * Returns the result of m() on the error body, or null when there is no response, no body, or
     * reading throws. An exception here is swallowed, so callers must handle null.
     */
    @Override
    public final Object g(Object $result) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O($result);
        try {
            jf.N_2 errorResponse = this.$e.c;
            if (errorResponse != null) {
                Ie.Q responseBody = errorResponse.c;
                if (responseBody != null) {
                    return responseBody.m();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
