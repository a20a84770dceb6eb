package app.chat2;

import android.content.Context;

/**
 * Loads the cached room; yields null when loading fails.
 */
public final class ContextLoadCoroutine extends Md.j_2 implements Ud.p_2 {

    public Object scope;

    public final Context context;

    public final int id;

    public ContextLoadCoroutine(int id, Kd.d_2 completion,
            Context context) {
        super(2, completion);
        this.context = context;
        this.id = id;
    }

    @Override
    public Kd.d_2 a(Kd.d_2 completion, Object obj) {
        Context context = this.context;
        ContextLoadCoroutine coroutine = new ContextLoadCoroutine(id, completion, context);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public Object g(Object value) {
        Object boxed = Ld.a_2.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value holds a failure, before any work.
        w3.n.O(value);
        he.z_2 scope = (he.z_2) this.scope;
        Context context = this.context;
        int id = this.id;
        Object obj;
        // Any Throwable from loading, including unchecked ones, is wrapped instead of propagating.
        try {
            obj = HomeRoomCache2.loadMyRoom(context, id);
        } catch (Throwable error) {
            obj = w3.n.e(error);
        }
        // A wrapped failure becomes null, so callers see null for both an error and no room.
        return obj instanceof Gd.i_2 ? null : obj;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        he.z_2 p;
        Kd.d_2 p2;
        p = (he.z_2) obj;
        p2 = (Kd.d_2) obj2;
        // Builds a fresh instance bound to the scope, then runs it to completion at once.
        return ((ContextLoadCoroutine) a(p2, p)).g(Gd.q_2.a);
    }
}
