package app.wallet2;

/**
 * Coroutine body that reads the cached wallet data off the cache's repository and yields it, or
 * null when the read throws.
 */
public final class PrimaryBalanceLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final WalletViewModel cache;

    public PrimaryBalanceLoader(WalletViewModel cache, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.cache = cache;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // Each start gets a fresh instance that carries the scope value, so concurrent runs share
        // no state.
        PrimaryBalanceLoader loader = new PrimaryBalanceLoader(cache, completion);
        loader.scope = value;
        return loader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        WalletViewModel cache = this.cache;
        Object data;
        try {
            // Any throwable from the read is wrapped as a failure value instead of escaping the
            // coroutine.
            data = cache.getRepository().getCachedWalletData();
        } catch (Throwable error) {
            data = kotlin.ResultKt.createFailure(error);
        }
        // A failed cache read yields null
        return data instanceof kotlin.Result.Failure ? null : data;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) value;
        return ((PrimaryBalanceLoader) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
