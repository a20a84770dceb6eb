/*
 * No-argument function tied to a MiroLixArchiveActivity, where kind selects the action. Kind 0
 * calls load(false), kind 1 returns the agency_id intent extra, kind 2 calls retry, and any other
 * kind calls load(true).
 */
package app.mirolix;

import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity;

public final class ArchiveActionFunction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MiroLixArchiveActivity activity;

    public ArchiveActionFunction(MiroLixArchiveActivity miroLixArchiveActivity, int i) {
        this.kind = i;
        this.activity = miroLixArchiveActivity;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MiroLixArchiveActivity miroLixArchiveActivity = this.activity;
        // Every kind except 1 returns Unit, so callers using kind 1 must treat the result as an
        // Integer.
        switch (this.kind) {
            case 0:
                int i = MiroLixArchiveActivity.NO_FLAG;
                miroLixArchiveActivity.getViewModel().load(false);
                return unit;
            case 1:
                int i2 = MiroLixArchiveActivity.NO_FLAG;
                // The extra is boxed as Integer and defaults to 0 when the intent lacks it, so a
                // missing id reads the same as 0.
                return Integer.valueOf(miroLixArchiveActivity.getIntent().getIntExtra("agency_id", 0));
            case 2:
                int i3 = MiroLixArchiveActivity.NO_FLAG;
                miroLixArchiveActivity.getViewModel().retry();
                return unit;
            default:
                int i4 = MiroLixArchiveActivity.NO_FLAG;
                miroLixArchiveActivity.getViewModel().load(true);
                return unit;
        }
    }
}
