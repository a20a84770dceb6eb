package agency;

import android.content.Context;

import ke.I_2;
import ke.U_2;
import ke.h_2;
import ke.i_2;

import Kd.d_2;

import Ld.a_2;

/**
 * Wraps each downstream collector in a role flow bound to the context.
 */
public final class SessionFlowCollector implements h_2 {
    public final Context context;
    public final I_2 flowSource;

    public SessionFlowCollector(I_2 flowSource, Context context) {
        this.flowSource = flowSource;
        this.context = context;
    }

    @Override
    public final Object a(i_2 source, d_2 continuation) {
        RoleFlow flow = new RoleFlow(source, this.context);
        ((U_2) this.flowSource).a(flow, continuation);
        // Always reports suspension; the upstream source resumes the continuation itself.
        return a_2.COROUTINE_SUSPENDED;
    }
}
