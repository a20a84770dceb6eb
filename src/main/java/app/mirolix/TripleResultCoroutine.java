package app.mirolix;

import java.util.Map;

import app.util3.AppUtils;

/**
 * Combining step that packs three upstream values into one triple for a downstream collector.
 */
public final class TripleResultCoroutine extends Md.j_2 implements Ud.r_2 {
    public MiroLixUiState uiState;
    public AgencyLookupState lookupState;
    public Map map;

    public TripleResultCoroutine(int i, Kd.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        MiroLixUiState miroLixUiState = (MiroLixUiState) obj;
        AgencyLookupState agencyLookupState = (AgencyLookupState) obj2;
        Map map = (Map) obj3;
        Kd.d_2 continuation = (Kd.d_2) obj4;
        // Arity 4 covers the three inputs plus the continuation.
        TripleResultCoroutine tripleResultCoroutine = new TripleResultCoroutine(4, continuation);
        tripleResultCoroutine.uiState = miroLixUiState;
        tripleResultCoroutine.lookupState = agencyLookupState;
        tripleResultCoroutine.map = map;
        // Runs straight away; nothing here suspends.
        return tripleResultCoroutine.g(Gd.q_2.a);
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        // Field order matters: the collector reads a, b and c as ui state, lookup state and map.
        return new Gd.m_2(this.uiState, this.lookupState, this.map);
    }
}
