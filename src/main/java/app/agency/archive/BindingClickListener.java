/*
 * Click handler bound to a BottomSheetDialog. Every index, 0 to 5 or any other value, ends by
 * dismissing the dialog, so closing the sheet is the listener's only visible effect.
 */
package app.agency.archive;

import android.view.View;

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity;

import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BindingClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    /**
     * Picks a switch case and is set by whoever creates the listener; no range is enforced.
     */
    public final int index;

    public BindingClickListener(BottomSheetDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppCompatDialog dialog = this.dialog;
        // Index 0 returns right after dismissing while the others break out of the switch; both
        // reach the end of the method the same way.
        switch (index) {
            case 0:
                int defaultState = DordeMexArchiveDetailActivity.DEFAULT_STATE;
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
