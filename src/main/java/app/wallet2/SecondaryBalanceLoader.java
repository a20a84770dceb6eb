package app.wallet2;

/**
 * Coroutine body that reads the cached silver rules off the cache's repository and yields them, or
 * null when the read throws.
 */
public final class SecondaryBalanceLoader extends Md.j_2 implements Ud.p_2 {
    public Object scope;
    public final WalletCache cache;

    public SecondaryBalanceLoader(WalletCache cache, Kd.d_2 completion) {
        super(2, completion);
        this.cache = cache;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 completion, Object value) {
        // Each start gets a fresh instance that carries the scope value, so concurrent runs share
        // no state.
        SecondaryBalanceLoader loader = new SecondaryBalanceLoader(cache, completion);
        loader.scope = value;
        return loader;
    }

    @Override
    public final Object g(Object result) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(result);
        he.z_2 scope = (he.z_2) this.scope;
        WalletCache cache = this.cache;
        Object data;
        try {
            // Any throwable from the read is wrapped as a failure value instead of escaping the
            // coroutine.
            data = cache.repository.getCachedSilverRules();
        } catch (Throwable error) {
            data = w3.n.e(error);
        }
        // A failed cache read yields null
        return data instanceof Gd.i_2 ? null : data;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        he.z_2 scope = (he.z_2) value;
        return ((SecondaryBalanceLoader) a((Kd.d_2) completion, scope)).g(Gd.q_2.a);
    }
}
