/*
 * Coroutine body that empties one keyed cache of a ProfileRepository. Under the cache file's lock
 * it drops the in-memory copy, sets the length to zero, and deletes both the data file and the
 * backup file. It reports the outcome as a kotlin.Result holding either Unit or a failure. create
 * copies the repository and key into a new instance and stores the scope. invoke builds that
 * instance and runs it once with Unit.
 */
package app.badge;

import app.errors2.CacheFile;
import app.util3.AppUtils;

public final class ClearCacheCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object context;
    public final ProfileRepository repository;
    public final int key;

    public ClearCacheCoroutine(ProfileRepository profileRepository, int i, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = profileRepository;
        this.key = i;
    }

    /**
     * The scope passed as obj is kept in context; repository and key carry over unchanged.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ClearCacheCoroutine clearCacheCoroutine = new ClearCacheCoroutine(this.repository, this.key, continuation);
        clearCacheCoroutine.context = obj;
        return clearCacheCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.context;
        ProfileRepository profileRepository = this.repository;
        int key = this.key;
        Object unit;
        try {
            CacheFile cacheFile = ProfileRepository.cacheFileFor(profileRepository, key);
            // Other code that synchronizes on the same lock sees either the old cache or the fully
            // cleared one, never a half-cleared state.
            synchronized (cacheFile.lock) {
                cacheFile.cached = null;
                cacheFile.length = 0;
                // Each delete has its own catch, so a failure on the data file still lets the
                // backup file be deleted; both failures are dropped.
                try {
                    cacheFile.dataFile().delete();
                } catch (Throwable th) {
                    AppUtils.createFailure(th);
                }
                try {
                    cacheFile.backupFile().delete();
                } catch (Throwable th2) {
                    AppUtils.createFailure(th2);
                }
            }
            unit = kotlin.Unit.INSTANCE;
        } catch (Throwable th3) {
            // Any throwable from cacheFileFor or the locked block becomes a failure value instead
            // of propagating to the caller.
            unit = AppUtils.createFailure(th3);
        }
        return new kotlin.Result(unit);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((ClearCacheCoroutine) create(coroutineScope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
