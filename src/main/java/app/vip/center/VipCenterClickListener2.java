/*
 * Click handler for two dialog buttons, chosen by kind. Kind 0 dismisses the dialog and starts a
 * purchase coroutine in the view model scope. Any other kind dismisses the dialog and opens
 * WalletActivity. The purchase path reads the view model's current screen state, finds the level
 * matching selectedLevelId in the response and passes that level's default package id, or null, to
 * CommentStatsUpdater together with the view model and the state it checked.
 */
package app.vip.center;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelKt;

import com.solvifen.app.core.network.model.VipLevelItemDto;
import com.solvifen.app.core.network.model.VipPackageItemDto;
import com.solvifen.app.feature.vip.ui.VipCenterActivity;
import com.solvifen.app.feature.wallet.WalletActivity;

import java.util.Iterator;

public final class VipCenterClickListener2
implements View.OnClickListener {
    public final VipCenterActivity activity;
    public final int kind;
    public final androidx.appcompat.app.AlertDialog dialog;

    public VipCenterClickListener2(androidx.appcompat.app.AlertDialog appDialog, VipCenterActivity vipCenterActivity, int n) {
        this.kind = n;
        this.dialog = appDialog;
        this.activity = vipCenterActivity;
    }

    @Override
    public final void onClick(View view) {
        VipCenterActivity activity = this.activity;
        androidx.appcompat.app.AppCompatDialog dialog = this.dialog;
        switch (this.kind) {
            default: {
                int n = VipCenterActivity.initialTabIndex;
                dialog.dismiss();
                activity.startActivity(new Intent(activity, WalletActivity.class));
                return;
            }
            case 0:
        }
        int n = VipCenterActivity.initialTabIndex;
        dialog.dismiss();
        VipCenterViewModel viewModel = activity.getViewModel();
        VipCenterScreenState value = (VipCenterScreenState) viewModel.state.getValue();
        // The dialog is already closed at this point. Nothing is launched unless the screen holds
        // a loaded VipCenterState and the view model is not busy, so taps during loading or while
        // a request is running are ignored.
        if (!(value instanceof VipCenterState) || viewModel.busy) return;
        VipCenterState vipCenterState = (VipCenterState) value;
        // Buy the default package of the selected level, or of the first level if none matches
        Iterator iterator = ((Iterable) vipCenterState.response.getLevels()).iterator();
        Object candidate;
        // This is a linear search that stops at the first level whose id equals selectedLevelId.
        // If the iterator runs out, candidate ends as null.
        do {
            if (!iterator.hasNext()) {
                candidate = null;
                break;
            }
            candidate = iterator.next();
        } while (((VipLevelItemDto) candidate).getId() != vipCenterState.selectedLevelId);
        VipLevelItemDto level = (VipLevelItemDto) candidate;
        // When no level matches, the level list is handed to Hd.o.C0 instead, and its result may
        // also be null.
        if (level == null) {
            level = (VipLevelItemDto) Hd.o.C0(vipCenterState.response.getLevels());
        }
        VipPackageItemDto defaultPackage;
        Integer packageId;
        // packageId stays null when there is no level or the level has no default package, and
        // CommentStatsUpdater receives that null.
        if (level != null && (defaultPackage = level.getDefault_package()) != null) {
            packageId = defaultPackage.getId();
        } else {
            packageId = null;
        }
        // The state passed in is the snapshot checked above, not a fresh read, so the coroutine
        // works with what was on screen at click time.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CommentStatsUpdater(packageId, viewModel, (VipCenterState) value, null));
    }
}
