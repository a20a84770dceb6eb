package app.agency.portal;

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity;

import he.B_2;

/**
 * Coroutine body that starts two child collectors for the password activity in the scope it
 * receives.
 */
public final class PasswordLoadCollector extends Md.j_2 implements Ud.p_2 {
    public Object scope;
    public final DordeMexPortalPasswordActivity activity;

    public PasswordLoadCollector(DordeMexPortalPasswordActivity activity, Kd.d_2 completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object value) {
        PasswordLoadCollector passwordLoadCollector = new PasswordLoadCollector(this.activity, continuation);
        passwordLoadCollector.scope = value;
        return passwordLoadCollector;
    }

    @Override
    public Object invoke(Object value, Object continuation) {
        return ((PasswordLoadCollector) a((Kd.d_2) continuation, (he.z_2) value)).g(Gd.q_2.a);
    }

    /**
     * Launches both children and returns immediately. Their lifetime is bound to the scope passed
     * in, not to this call.
     */
    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(obj);
        he.z_2 coroutineScope = (he.z_2) this.scope;
        B_2.u(coroutineScope, null, new PasswordActivityFlowCollector(this.activity, null), 3);
        B_2.u(coroutineScope, null, new PasswordActivityStateCollector(this.activity, null), 3);
        return Gd.q_2.a;
    }
}
