/*
 * Flow whose collection wraps the downstream collector and the Android context in a RoleFlow, then
 * hands that to the source's a method with the caller's continuation. The source must be a
 * MutableStateFlow, or the cast throws.
 */
package agency;

import android.content.Context;

import ke.I_2;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SessionFlowCollector implements Flow {
    public final Context context;
    public final I_2 flowSource;

    public SessionFlowCollector(I_2 flowSource, Context context) {
        this.flowSource = flowSource;
        this.context = context;
    }

    @Override
    public final Object collect(FlowCollector source, Continuation continuation) {
        RoleFlow flow = new RoleFlow(source, this.context);
        ((MutableStateFlow) this.flowSource).a(flow, continuation);
        // This is returned whatever the call above did, so the caller always suspends and any
        // result must come back through the continuation passed on.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
