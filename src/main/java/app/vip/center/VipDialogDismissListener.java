/*
 * Click listener that closes an AlertDialog. The kind passed at construction is switched on, but
 * every branch, including the default for unlisted kinds, ends by calling dismiss and returning,
 * so a click behaves the same whatever the kind. Kinds 14 and 15 also read
 * ChatMessagesActivity.STABLE into a local before dismissing.
 */
package app.vip.center;

import android.view.View;

import com.solvifen.app.feature.main.ChatMessagesActivity;

public final class VipDialogDismissListener
implements View.OnClickListener {
    public final int kind;
    public final androidx.appcompat.app.AlertDialog dialog;

    /**
     * Any int is accepted here, because the default branch covers kinds that have no case of their
     * own.
     */
    public VipDialogDismissListener(androidx.appcompat.app.AlertDialog appDialog, int n) {
        this.kind = n;
        this.dialog = appDialog;
    }

    @Override
    public final void onClick(View view) {
        androidx.appcompat.app.AppCompatDialog dialog = this.dialog;
        // Kinds 11 and 16 have no case, so they reach the default branch, as does any value below
        // 5 or above 20.
        switch (this.kind) {
            default: {
                dialog.dismiss();
                return;
            }
            case 20: {
                dialog.dismiss();
                return;
            }
            case 19: {
                dialog.dismiss();
                return;
            }
            case 18: {
                dialog.dismiss();
                return;
            }
            case 17: {
                dialog.dismiss();
                return;
            }
            case 15: {
                int n = ChatMessagesActivity.STABLE;
                dialog.dismiss();
                return;
            }
            case 14: {
                int n = ChatMessagesActivity.STABLE;
                dialog.dismiss();
                return;
            }
            case 13: {
                dialog.dismiss();
                return;
            }
            case 12: {
                dialog.dismiss();
                return;
            }
            case 10: {
                dialog.dismiss();
                return;
            }
            case 9: {
                dialog.dismiss();
                return;
            }
            case 8: {
                dialog.dismiss();
                return;
            }
            case 7: {
                dialog.dismiss();
                return;
            }
            case 6: {
                dialog.dismiss();
                return;
            }
            case 5: {
                dialog.dismiss();
                return;
            }
        }
    }
}
