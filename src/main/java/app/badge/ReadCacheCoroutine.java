/*
 * Coroutine body that reads the cache file for one key of a ProfileRepository. It returns the
 * stored value, or null if anything fails. create copies the repository and key into a new
 * instance and stores the scope in context. invoke builds that instance and runs it once with
 * Unit. Because every error is caught here, the caller never gets an exception from the read
 * itself.
 */
package app.badge;

import app.util3.AppUtils;

public final class ReadCacheCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object context;
    public final ProfileRepository repository;
    public final int key;

    public ReadCacheCoroutine(ProfileRepository profileRepository, int i, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = profileRepository;
        this.key = i;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ReadCacheCoroutine readCacheCoroutine = new ReadCacheCoroutine(this.repository, this.key, continuation);
        readCacheCoroutine.context = obj;
        return readCacheCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.context;
        ProfileRepository profileRepository = this.repository;
        int key = this.key;
        Object cached;
        try {
            // Both the lookup of the cache file and its read run inside the try, so a throw from
            // either one becomes a failure value.
            cached = ProfileRepository.cacheFileFor(profileRepository, key).read();
        } catch (Throwable th) {
            cached = AppUtils.createFailure(th);
        }
        // A failure value becomes null, so callers must be ready for null whenever reading fails.
        return cached instanceof kotlin.Result.Failure ? null : cached;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((ReadCacheCoroutine) create(coroutineScope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
