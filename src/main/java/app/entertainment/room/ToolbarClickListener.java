/*
 * Most of the work is in case 1 and the default case. Case 1 uses gameItem, falls back to
 * pendingGame if it is null, and shows a string-resource error when both are null. The default
 * case does nothing without a context. Otherwise it stores the current balance as text in
 * unusedKey, then launches the wallet intent through permissionLauncher.
 */
package app.entertainment.room;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvifen.app.R;
import com.solvifen.app.feature.games.model.GameCatalogItemDto;
import com.solvifen.app.feature.wallet.WalletActivity;

/**
 * Listener for the sheet's buttons: 0 closes the sheet, 1 opens a game, others open the wallet.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final BaishunGameSheet owner;

    public /* synthetic */ ToolbarClickListener(BaishunGameSheet baishunGameSheet, int i) {
        this.$r8$classId = i;
        this.owner = baishunGameSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaishunGameSheet baishunGameSheet = this.owner;
        switch (this.$r8$classId) {
            case 0:
                baishunGameSheet.dismiss();
                return;
            case 1:
                GameCatalogItemDto gameCatalogItemDto = baishunGameSheet.gameItem;
                // The pending game is used only when no game item is set.
                if (gameCatalogItemDto == null) {
                    gameCatalogItemDto = baishunGameSheet.pendingGame;
                }
                // With no game from either source, the user sees the missing-game message instead
                // of a launch.
                if (gameCatalogItemDto == null) {
                    baishunGameSheet.showErrorResource(R.string.game_room_baishun_missing_game);
                    return;
                } else {
                    baishunGameSheet.openGame(gameCatalogItemDto);
                    return;
                }
            default:
                Context n = baishunGameSheet.getContext();
                // A detached sheet has no context, so the click is ignored.
                if (n != null) {
                    // The balance is converted to text and stored before the wallet opens, so it
                    // holds the value from before the wallet screen.
                    baishunGameSheet.unusedKey = BaishunGameSheet.balanceToString(baishunGameSheet.getBalance());
                    Intent intent = WalletActivity.createWalletIntent(n);
                    baishunGameSheet.permissionLauncher.launch(intent, null);
                    return;
                }
                return;
        }
    }
}
