/*
 * Coroutine body that deletes the file held by a DownloadResult and returns the boolean from
 * delete() on it, boxed as the coroutine's result. invoke runs invokeSuspend on a fresh instance
 * directly, and the body finishes in one step without suspending.
 */
package app.support.chat;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util3.AppUtils;

import z6.DownloadResult;

public final class DeleteCacheAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public final DownloadResult $cache;

    public DeleteCacheAction(DownloadResult downloadResult, Continuation continuation) {
        super(2, continuation);
        this.$cache = downloadResult;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // A new instance per invocation keeps the captured DownloadResult and gives each run its
        // own continuation.
        return new DeleteCacheAction(this.$cache, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        return ((DeleteCacheAction) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure($result);
        return this.$cache.file.delete();
    }
}
