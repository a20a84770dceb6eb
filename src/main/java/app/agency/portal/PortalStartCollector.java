package app.agency.portal;

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity;

import he.B_2;

/**
 * Coroutine body that starts two child collectors for the portal activity in the scope it
 * receives.
 */
public final class PortalStartCollector extends Md.j_2 implements Ud.p_2 {
    public Object scope;
    public final DordeMexPortalActivity activity;

    public PortalStartCollector(DordeMexPortalActivity activity, Kd.d_2 completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object value) {
        PortalStartCollector collector = new PortalStartCollector(this.activity, continuation);
        collector.scope = value;
        return collector;
    }

    @Override
    public Object invoke(Object value, Object continuation) {
        return ((PortalStartCollector) a((Kd.d_2) continuation, (he.z_2) value)).g(Gd.q_2.a);
    }

    /**
     * Launches both collectors without waiting for them. Both use the same scope, so they run
     * concurrently and end when that scope ends.
     */
    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(obj);
        he.z_2 coroutineScope = (he.z_2) this.scope;
        // Flow collector first, then state collector. Each launch returns at once, so this order
        // does not delay the second.
        B_2.u(coroutineScope, null, new PortalActivityFlowCollector(this.activity, null), 3);
        B_2.u(coroutineScope, null, new PortalActivityStateCollector(this.activity, null), 3);
        return Gd.q_2.a;
    }
}
