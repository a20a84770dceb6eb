/*
 * Saved state for a suspended NetworkDiagnosisActivity.runCheck call: the check, its outcome, a
 * message string, one long value, the label and the value it resumes with.
 */
package app.settings.about;

import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity;

public final class NetworkProbeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final NetworkDiagnosisActivity owner;
    public Object result;
    public DiagnosisCheck L$0 = null;
    public CheckOutcome L$1 = null;
    public String L$2 = null;
    public long J$0 = 0;

    public NetworkProbeContinuation(NetworkDiagnosisActivity networkDiagnosisActivity, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = networkDiagnosisActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters runCheck with null arguments after marking the label, so the real inputs must
        // come from this object's fields.
        return NetworkDiagnosisActivity.runCheck(this.owner, null, null, this);
    }
}
