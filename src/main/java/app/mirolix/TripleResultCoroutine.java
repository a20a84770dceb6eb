/*
 * Combine function that packs a MiroLixUiState, an AgencyLookupState and a Map into a
 * kotlin.Triple, the shape that MiroLixFlowCollector's kind 0 unpacks. invoke takes the three
 * values plus a continuation, copies them into a new instance and runs its body at once, which
 * returns the Triple without suspending.
 */
package app.mirolix;

import java.util.Map;

import app.util3.AppUtils;

public final class TripleResultCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function4<Object, Object, Object, Object, Object> {
    public MiroLixUiState uiState;
    public AgencyLookupState lookupState;
    public Map map;

    /**
     * The int is the arity passed to SuspendLambda, and invoke always passes 4.
     */
    public TripleResultCoroutine(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        MiroLixUiState miroLixUiState = (MiroLixUiState) obj;
        AgencyLookupState agencyLookupState = (AgencyLookupState) obj2;
        Map map = (Map) obj3;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj4;
        // A new instance for each call keeps every call's three values apart, so overlapping calls
        // do not overwrite one another's fields.
        TripleResultCoroutine tripleResultCoroutine = new TripleResultCoroutine(4, continuation);
        tripleResultCoroutine.uiState = miroLixUiState;
        tripleResultCoroutine.lookupState = agencyLookupState;
        tripleResultCoroutine.map = map;
        return tripleResultCoroutine.invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        return new kotlin.Triple(this.uiState, this.lookupState, this.map);
    }
}
