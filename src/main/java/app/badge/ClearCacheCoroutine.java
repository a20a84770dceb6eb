package app.badge;

import app.errors2.CacheFile;
import app.util3.AppUtils;

/**
 * Wipes the cache for one key in memory and on disk, and returns the outcome as a result.
 */
public final class ClearCacheCoroutine extends Md.j_2 implements Ud.p_2 {
    public Object context;
    public final ProfileRepository repository;
    public final int key;

    public ClearCacheCoroutine(ProfileRepository profileRepository, int i, Kd.d_2 continuation) {
        super(2, continuation);
        this.repository = profileRepository;
        this.key = i;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        ClearCacheCoroutine clearCacheCoroutine = new ClearCacheCoroutine(this.repository, this.key, continuation);
        clearCacheCoroutine.context = obj;
        return clearCacheCoroutine;
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        he.z_2 coroutineScope = (he.z_2) this.context;
        ProfileRepository profileRepository = this.repository;
        int key = this.key;
        Object unit;
        try {
            CacheFile cacheFile = ProfileRepository.cacheFileFor(profileRepository, key);
            // Clearing under the file's lock keeps readers from seeing half-cleared state.
            synchronized (cacheFile.lock) {
                cacheFile.cached = null;
                cacheFile.length = 0;
                try {
                    // Each delete is guarded on its own, so a failure on the data file still lets
                    // the backup be removed.
                    cacheFile.dataFile().delete();
                } catch (Throwable th) {
                    AppUtils.wrapFailure(th);
                }
                try {
                    cacheFile.backupFile().delete();
                } catch (Throwable th2) {
                    AppUtils.wrapFailure(th2);
                }
            }
            unit = Gd.q_2.a;
        } catch (Throwable th3) {
            unit = AppUtils.wrapFailure(th3);
        }
        // Errors come back wrapped in the result, not thrown to the caller.
        return new Gd.j_2(unit);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        he.z_2 coroutineScope = (he.z_2) obj;
        return ((ClearCacheCoroutine) a((Kd.d_2) obj2, coroutineScope)).g(Gd.q_2.a);
    }
}
