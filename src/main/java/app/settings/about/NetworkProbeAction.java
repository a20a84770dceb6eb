package app.settings.about;

import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity;

import app.util3.AppUtils;

public final class NetworkProbeAction extends Md.j_2 implements Ud.l_2 {
    public final NetworkDiagnosisActivity activity;

    public NetworkProbeAction(NetworkDiagnosisActivity networkDiagnosisActivity, Kd.d_2 continuation) {
        super(1, continuation);
        this.activity = networkDiagnosisActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each call builds a fresh instance, so no state carries over between runs.
        return new NetworkProbeAction(this.activity, (Kd.d_2) obj).g(Gd.q_2.a);
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        // Always reports OK; the result pairs that outcome with the report text.
        CheckOutcome checkOutcome = CheckOutcome.OK;
        int defaultIndex = NetworkDiagnosisActivity.DEFAULT_INDEX;
        String reportText = this.activity.buildReportText();
        return new Gd.h_2(checkOutcome, reportText);
    }
}
