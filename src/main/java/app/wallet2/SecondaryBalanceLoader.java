/*
 * A two-argument coroutine block that invoke rebuilds through create and runs once with Unit. It
 * calls getCachedSilverRules a single time and finishes without suspending, so the caller sees
 * either the cached rules or null.
 */
package app.wallet2;

/**
 * Coroutine body that reads the cached silver rules off the view model's repository and yields them, or
 * null when the read throws.
 */
public final class SecondaryBalanceLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final WalletViewModel viewModel;

    public SecondaryBalanceLoader(WalletViewModel viewModel, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        SecondaryBalanceLoader loader = new SecondaryBalanceLoader(viewModel, completion);
        loader.scope = value;
        return loader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume value before the repository is touched.
        kotlin.ResultKt.throwOnFailure(result);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        WalletViewModel viewModel = this.viewModel;
        Object data;
        try {
            // A null from the cache and an exception both end as null, so callers cannot tell them
            // apart.
            data = viewModel.getRepository().getCachedSilverRules();
        } catch (Throwable error) {
            // Catching Throwable turns errors as well as exceptions into a Result failure, so
            // nothing escapes this block.
            data = kotlin.ResultKt.createFailure(error);
        }
        // A failed cache read yields null
        return data instanceof kotlin.Result.Failure ? null : data;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) value;
        return ((SecondaryBalanceLoader) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
