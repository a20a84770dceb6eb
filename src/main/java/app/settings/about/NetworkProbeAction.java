/*
 * One-argument suspend lambda that produces a Pair of CheckOutcome.OK and the activity's report
 * text; invoke builds a fresh copy with the given continuation and runs it at once.
 */
package app.settings.about;

import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity;

import app.util3.AppUtils;

public final class NetworkProbeAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function1<Object, Object> {
    public final NetworkDiagnosisActivity activity;

    public NetworkProbeAction(NetworkDiagnosisActivity networkDiagnosisActivity, kotlin.coroutines.Continuation continuation) {
        super(1, continuation);
        this.activity = networkDiagnosisActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        return new NetworkProbeAction(this.activity, (kotlin.coroutines.Continuation) obj).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        // The outcome is fixed, so every run reports OK whatever the report text holds, and the
        // text is built on the calling thread.
        CheckOutcome checkOutcome = CheckOutcome.OK;
        int defaultIndex = NetworkDiagnosisActivity.DEFAULT_INDEX;
        String reportText = this.activity.buildReportText();
        return new kotlin.Pair(checkOutcome, reportText);
    }
}
