package app.media.support;

import java.util.Collection;
import java.util.List;

import app.util3.AppUtils;
import lists.ListUpdater;

/**
 * Coroutine body that replaces the fragment's item list with a loaded result, applied only if no
 * newer load has started since launch.
 */
public final class ReplaceListCoroutine extends Md.j_2 implements Ud.p_2 {
    public final LantaRenFragment fragment;

    public final long requestToken;

    public final List items;

    public final ListUpdater updater;

    public ReplaceListCoroutine(LantaRenFragment lantaRenFragment, long token, List list, ListUpdater listUpdater, Kd.d_2 continuation) {
        super(2, continuation);
        this.fragment = lantaRenFragment;
        this.requestToken = token;
        this.items = list;
        this.updater = listUpdater;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 completion, Object value) {
        return new ReplaceListCoroutine(fragment, requestToken, items, updater, completion);
    }

    @Override
    public final Object g(Object result) {
        Ld.a_2 s = Ld.a_2.COROUTINE_SUSPENDED;
        // Rethrows a failure carried in the resumed result before any fragment state is touched.
        AppUtils.throwIfFailure(result);
        // A newer load has started since this one was launched; drop the stale result.
        if (fragment.loadToken != requestToken) {
            return Gd.q_2.a;
        }
        final LantaRenFragment lantaRenFragment = fragment;
        // Clear then addAll replaces contents in place, so anything holding this list sees the new
        // items.
        lantaRenFragment.items.clear();
        lantaRenFragment.items.addAll((Collection) items);
        updater.update(lantaRenFragment);
        // Cleared only after the updater runs, so the pending load stays set during the update.
        lantaRenFragment.pendingLoad = null;
        return Gd.q_2.a;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Object coroutine = a((Kd.d_2) continuation, (he.z_2) scope);
        ((ReplaceListCoroutine) coroutine).g(Gd.q_2.a);
        return Gd.q_2.a;
    }
}
