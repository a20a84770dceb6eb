package app.reward.upload;

import android.content.Context;

import app.chat2.HomeRoomCache2;

/**
 * Coroutine body that loads the banner cache and gives null on failure.
 */
public final class ContextCoroutine extends Md.j_2 implements Ud.p_2 {
    public Object L$0;
    public final Context context;

    public ContextCoroutine(Context context, Kd.d_2 completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        ContextCoroutine contextCoroutine = new ContextCoroutine(this.context, continuation);
        contextCoroutine.L$0 = obj;
        return contextCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContextCoroutine) a((Kd.d_2) obj2, (he.z_2) obj)).g(Gd.q_2.a);
    }

    @Override
    public final Object g(Object obj) {
        Object result;
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(obj);
        he.z_2 coroutineScope = (he.z_2) this.L$0;
        Context context = this.context;
        try {
            result = HomeRoomCache2.loadBannerCache(context);
        } catch (Throwable th) {
            // The failure is wrapped and then mapped to null below instead of being thrown.
            result = w3.n.e(th);
        }
        if (!(result instanceof Gd.i_2)) {
            return result;
        }
        return null;
    }
}
