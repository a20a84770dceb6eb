/*
 * Wraps one HostSupportersActivity as a no-argument callback whose behavior is chosen by kind.
 * Kind 0 asks the activity's view model to refresh and returns Unit. Every other kind returns the
 * range from the view model's current state value, which is read at call time rather than at
 * construction.
 */
package app.mirolix;

import com.solvifen.app.feature.host.ui.HostSupportersActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class ActivityCallback implements Function0 {
    public final int kind;
    public final HostSupportersActivity activity;

    public ActivityCallback(HostSupportersActivity hostSupportersActivity, int i) {
        this.kind = i;
        this.activity = hostSupportersActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        HostSupportersActivity hostSupportersActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = HostSupportersActivity.DEFAULT_FLAG;
                hostSupportersActivity.getViewModel().refresh();
                return Unit.INSTANCE;
            default:
                int i2 = HostSupportersActivity.DEFAULT_FLAG;
                return hostSupportersActivity.getViewModel().getState().getValue().getRange();
        }
    }
}
