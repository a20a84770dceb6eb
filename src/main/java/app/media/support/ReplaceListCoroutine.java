/*
 * Runs as a coroutine body that replaces a fragment's item list with a loaded result and then
 * notifies a ListUpdater, but only while the fragment's loadToken still equals the token captured
 * at launch. create copies the captured values into a fresh instance for each start. invoke builds
 * that instance and runs invokeSuspend at once with Unit. The body never suspends, so it finishes
 * in a single pass.
 */
package app.media.support;

import java.util.Collection;
import java.util.List;

import app.util3.AppUtils;
import lists.ListUpdater;

public final class ReplaceListCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final LantaRenFragment fragment;

    public final long requestToken;

    public final List items;

    public final ListUpdater updater;

    public ReplaceListCoroutine(LantaRenFragment lantaRenFragment, long token, List list, ListUpdater listUpdater, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.fragment = lantaRenFragment;
        this.requestToken = token;
        this.items = list;
        this.updater = listUpdater;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new ReplaceListCoroutine(fragment, requestToken, items, updater, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons s = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(result);
        // A newer load has started since this one was launched; drop the stale result.
        if (fragment.loadToken != requestToken) {
            return kotlin.Unit.INSTANCE;
        }
        final LantaRenFragment lantaRenFragment = fragment;
        // Clearing and refilling in place keeps the fragment's list as the same object instead of
        // swapping the reference.
        lantaRenFragment.items.clear();
        lantaRenFragment.items.addAll((Collection) items);
        updater.update(lantaRenFragment);
        // Cleared only when the tokens match; for example, with token 3 captured and the fragment
        // now at 4, the run returns early and leaves the newer load's state untouched.
        lantaRenFragment.pendingLoad = null;
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Object coroutine = create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        ((ReplaceListCoroutine) coroutine).invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }
}
