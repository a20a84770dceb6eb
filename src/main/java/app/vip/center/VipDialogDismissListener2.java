package app.vip.center;

import android.view.View;

import com.solvifen.app.feature.call.CallMatchActivity;

/**
 * The arm of another version that {@link VipDialogDismissListener} held as kind 11: it reads the call-match
 * screen's shared scope, and {@code CallMatchActivity} stands nowhere (no file, manifest entry or intent opens
 * it). No file builds the listener with kind 11. Kept out of the build, under its own name so the two never meet.
 */
public final class VipDialogDismissListener2
implements View.OnClickListener {
    public final int kind;
    public final androidx.appcompat.app.AlertDialog dialog;

    public VipDialogDismissListener2(androidx.appcompat.app.AlertDialog appDialog, int n) {
        this.kind = n;
        this.dialog = appDialog;
    }

    @Override
    public final void onClick(View view) {
        androidx.appcompat.app.AppCompatDialog dialog = this.dialog;
        switch (this.kind) {
            case 11: {
                kotlinx.coroutines.CoroutineScope sharedState = CallMatchActivity.sharedState;
                dialog.dismiss();
                return;
            }
        }
    }
}
