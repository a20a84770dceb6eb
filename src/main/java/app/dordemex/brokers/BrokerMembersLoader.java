package app.dordemex.brokers;

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity;

/**
 * Coroutine body that starts two child jobs in the given scope: one for the members list and one
 * for toasts.
 */
public final class BrokerMembersLoader extends Md.j_2 implements Ud.p_2 {
    public Object scope;
    public final DordeMexMembersOfBrokerActivity activity;

    public BrokerMembersLoader(DordeMexMembersOfBrokerActivity dordeMexMembersOfBrokerActivity, Kd.d_2 continuation) {
        super(2, continuation);
        this.activity = dordeMexMembersOfBrokerActivity;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        BrokerMembersLoader brokerMembersLoader = new BrokerMembersLoader(this.activity, continuation);
        brokerMembersLoader.scope = obj;
        return brokerMembersLoader;
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        // Rethrows a failure passed in on resume before any work starts.
        w3.n.O(obj);
        he.z_2 coroutineScope = (he.z_2) this.scope;
        DordeMexMembersOfBrokerActivity dordeMexMembersOfBrokerActivity = this.activity;
        // Both launches return immediately, so the two collectors run concurrently, and each stops
        // when the scope is cancelled.
        he.B_2.u(coroutineScope, null, new MembersOfBrokerCoroutine(dordeMexMembersOfBrokerActivity, null), 3);
        he.B_2.u(coroutineScope, null, new BrokerToastCoroutine(dordeMexMembersOfBrokerActivity, null), 3);
        return Gd.q_2.a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        he.z_2 coroutineScope = (he.z_2) obj;
        BrokerMembersLoader brokerMembersLoader = (BrokerMembersLoader) a((Kd.d_2) obj2, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        // Runs a fresh copy bound to the scope passed in, so this instance's scope field is not
        // reused.
        brokerMembersLoader.g(unit);
        return unit;
    }
}
