/*
 * Coroutine body that asks a HomeRoomCache for loadCachedCountries with a stored Integer id and
 * returns that value, or null if the call throws. create rebuilds the lambda with the same cache
 * and id and keeps the scope in L$0. invoke chains create and invokeSuspend with Unit.
 */
package app.reward.upload;

import app.chat2.HomeRoomCache;

public final class IntegerCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final HomeRoomCache repository;
    /**
     * A boxed Integer that is passed through unchanged; nothing here checks it for null.
     */
    public final Integer id;

    public IntegerCoroutine(HomeRoomCache homeRoomCache, Integer num, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = homeRoomCache;
        this.id = num;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        IntegerCoroutine integerCoroutine = new IntegerCoroutine(this.repository, this.id, continuation);
        integerCoroutine.L$0 = obj;
        return integerCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((IntegerCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        // Rethrows a failed resumption first. There is no suspension point, so the lookup runs
        // once.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.L$0;
        HomeRoomCache homeRoomCache = this.repository;
        Integer num = this.id;
        try {
            result = homeRoomCache.loadCachedCountries(num);
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        // Non-failure values are returned as they are, so a null from the cache and a thrown error
        // both reach the caller as null.
        if (!(result instanceof kotlin.Result.Failure)) {
            return result;
        }
        return null;
    }
}
