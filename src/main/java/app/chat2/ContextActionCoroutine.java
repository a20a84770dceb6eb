package app.chat2;

import android.content.Context;

/**
 * Saves the room to the cache, ignoring failures.
 */
public final class ContextActionCoroutine extends Md.j_2 implements Ud.p_2 {

    public Object scope;

    public final Context context;

    public final int id;

    public final ActionCallback callback;

    public ContextActionCoroutine(Context context, int id, ActionCallback callback,
            Kd.d_2 completion) {
        super(2, completion);
        this.context = context;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public Kd.d_2 a(Kd.d_2 completion, Object obj) {
        Context context = this.context;
        int id = this.id;
        ActionCallback callback = this.callback;
        ContextActionCoroutine coroutine = new ContextActionCoroutine(context, id, callback, completion);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public Object g(Object value) {
        Object suspended = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(value);
        he.z_2 scope = (he.z_2) this.scope;
        Context context = this.context;
        int id = this.id;
        ActionCallback callback = this.callback;
        // Failures are wrapped and dropped, so a failed save is silent.
        try {
            // The callback is handed to saveMyRoom as is; this class never calls it.
            HomeRoomCache2.saveMyRoom(context, id, callback);
        } catch (Throwable error) {
            w3.n.e(error);
        }
        return Gd.q_2.a;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        he.z_2 p;
        Kd.d_2 p2;
        p = (he.z_2) obj;
        p2 = (Kd.d_2) obj2;
        ContextActionCoroutine coroutine = (ContextActionCoroutine) a(p2, p);
        Gd.q_2 unit = Gd.q_2.a;
        // The result is dropped and unit returned, so callers cannot see completion details.
        coroutine.g(unit);
        return unit;
    }
}
