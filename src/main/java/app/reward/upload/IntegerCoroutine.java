package app.reward.upload;

import app.chat2.HomeRoomCache;

/**
 * Coroutine body that loads cached countries for an id and gives null on failure.
 */
public final class IntegerCoroutine extends Md.j_2 implements Ud.p_2 {
    public Object L$0;
    public final HomeRoomCache repository;
    public final Integer id;

    public IntegerCoroutine(HomeRoomCache homeRoomCache, Integer num, Kd.d_2 completion) {
        super(2, completion);
        this.repository = homeRoomCache;
        this.id = num;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        IntegerCoroutine integerCoroutine = new IntegerCoroutine(this.repository, this.id, continuation);
        integerCoroutine.L$0 = obj;
        return integerCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((IntegerCoroutine) a((Kd.d_2) obj2, (he.z_2) obj)).g(Gd.q_2.a);
    }

    @Override
    public final Object g(Object obj) {
        Object result;
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(obj);
        he.z_2 coroutineScope = (he.z_2) this.L$0;
        HomeRoomCache homeRoomCache = this.repository;
        Integer num = this.id;
        try {
            // The id is boxed and passed on as given, which may include null.
            result = homeRoomCache.loadCachedCountries(num);
        } catch (Throwable th) {
            // Any throwable becomes a wrapped failure, which is returned as null.
            result = w3.n.e(th);
        }
        if (!(result instanceof Gd.i_2)) {
            return result;
        }
        return null;
    }
}
