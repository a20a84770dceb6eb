package app.badge;

import app.util3.AppUtils;

/**
 * Reads the cached value for one key; any failure yields null instead of an exception.
 */
public final class ReadCacheCoroutine extends Md.j_2 implements Ud.p_2 {
    public Object context;
    public final ProfileRepository repository;
    public final int key;

    public ReadCacheCoroutine(ProfileRepository profileRepository, int i, Kd.d_2 continuation) {
        super(2, continuation);
        this.repository = profileRepository;
        this.key = i;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        ReadCacheCoroutine readCacheCoroutine = new ReadCacheCoroutine(this.repository, this.key, continuation);
        readCacheCoroutine.context = obj;
        return readCacheCoroutine;
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        he.z_2 coroutineScope = (he.z_2) this.context;
        ProfileRepository profileRepository = this.repository;
        int key = this.key;
        Object cached;
        try {
            cached = ProfileRepository.cacheFileFor(profileRepository, key).read();
        } catch (Throwable th) {
            cached = AppUtils.wrapFailure(th);
        }
        // A wrapped failure turns into null, so callers cannot tell a failed read from an empty
        // cache.
        return cached instanceof Gd.i_2 ? null : cached;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        he.z_2 coroutineScope = (he.z_2) obj;
        return ((ReadCacheCoroutine) a((Kd.d_2) obj2, coroutineScope)).g(Gd.q_2.a);
    }
}
