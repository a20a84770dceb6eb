package app.dordemex.brokers;

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity;

/**
 * Coroutine body that starts two child jobs in the given scope: one collecting the add-broker
 * state and one collecting its events.
 */
public final class AddBrokerLoader extends Md.j_2 implements Ud.p_2 {
    public Object scope;
    public final DordeMexAddBrokerActivity activity;

    public AddBrokerLoader(DordeMexAddBrokerActivity dordeMexAddBrokerActivity, Kd.d_2 continuation) {
        super(2, continuation);
        this.activity = dordeMexAddBrokerActivity;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        AddBrokerLoader addBrokerLoader = new AddBrokerLoader(this.activity, continuation);
        addBrokerLoader.scope = obj;
        return addBrokerLoader;
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        // Rethrows a failure passed in on resume before any work starts.
        w3.n.O(obj);
        he.z_2 coroutineScope = (he.z_2) this.scope;
        DordeMexAddBrokerActivity dordeMexAddBrokerActivity = this.activity;
        // Both launches return immediately, so the two collectors run concurrently and stop when
        // the scope is cancelled.
        he.B_2.u(coroutineScope, null, new BrokerStateCollectCoroutine(dordeMexAddBrokerActivity, null), 3);
        he.B_2.u(coroutineScope, null, new BrokerEventCollector(dordeMexAddBrokerActivity, null), 3);
        return Gd.q_2.a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        he.z_2 coroutineScope = (he.z_2) obj;
        // Runs a fresh copy bound to the scope passed in, so this instance's scope field stays
        // unused.
        AddBrokerLoader addBrokerLoader = (AddBrokerLoader) a((Kd.d_2) obj2, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        addBrokerLoader.g(unit);
        return unit;
    }
}
