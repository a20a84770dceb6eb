package app.vip.center;

import android.view.View;

import com.solvifen.app.feature.call.CallMatchActivity;
import com.solvifen.app.feature.family.ui.FamilyDetailActivity;
import com.solvifen.app.feature.vip.ui.VipCenterActivity;

/**
 * Kinds 0 to 4 and 16: their class-loading reads (VipCenterActivity's
 * {@code initialTabIndex}, FamilyDetailActivity's {@code STABLE}) stand nowhere, and only kept-out-for-good
 * files build the listener with them (VipCenterClickListener 0, SwitchFunction2 2, FamilyDetailMenuListener 16).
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
            case 16: {
                // The static read only makes sure the named activity class is loaded before
                // dismissing.
                int n = FamilyDetailActivity.STABLE;
                dialog.dismiss();
                return;
            }
            case 4: {
                // Kinds 0 to 4 read the VIP center tab field and otherwise just dismiss.
                int n = VipCenterActivity.initialTabIndex;
                dialog.dismiss();
                return;
            }
            case 3: {
                int n = VipCenterActivity.initialTabIndex;
                dialog.dismiss();
                return;
            }
            case 2: {
                int n = VipCenterActivity.initialTabIndex;
                dialog.dismiss();
                return;
            }
            case 1: {
                int n = VipCenterActivity.initialTabIndex;
                dialog.dismiss();
                return;
            }
            case 0: {
                int n = VipCenterActivity.initialTabIndex;
                dialog.dismiss();
                return;
            }
        }
    }
}
