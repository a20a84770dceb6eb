/*
 * Flow collector for MiroLixActivity with two modes picked by kind. Kind 0 unpacks a Triple of
 * MiroLixUiState, AgencyLookupState and Map and passes the parts to renderState. Any other kind
 * treats the emitted value as a Number and asks the view model to refresh with false.
 */
package app.mirolix;

import com.solvifen.app.feature.host.ui.MiroLixActivity;

import java.util.Map;

public final class MiroLixFlowCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final int kind;
    public final MiroLixActivity activity;

    public MiroLixFlowCollector(MiroLixActivity miroLixActivity, int i) {
        this.kind = i;
        this.activity = miroLixActivity;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MiroLixActivity miroLixActivity = this.activity;
        switch (this.kind) {
            case 0:
                kotlin.Triple triple = (kotlin.Triple) obj;
                MiroLixActivity.renderState(miroLixActivity, (MiroLixUiState) triple.getFirst(), (AgencyLookupState) triple.getSecond(), (Map) triple.getThird());
                return unit;
            default:
                ((Number) obj).longValue();
                int i = MiroLixActivity.NO_FLAG;
                miroLixActivity.getViewModel().refresh(false);
                return unit;
        }
    }
}
