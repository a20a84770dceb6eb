/*
 * Click listener for a GameRoomFragment. Id 0 dismisses the fragment, and any other id opens the
 * wallet.
 */
package app.entertainment.room;

import android.view.View;

import com.solvifen.app.feature.wallet.WalletActivity;

public final class WalletClickListener implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final GameRoomFragment owner;

    public WalletClickListener(GameRoomFragment gameRoomFragment, int i) {
        this.$r8$classId = i;
        this.owner = gameRoomFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameRoomFragment gameRoomFragment = this.owner;
        switch (this.$r8$classId) {
            case 0:
                gameRoomFragment.dismiss();
                return;
            default:
                // The wallet starts with plain startActivity, and no result comes back.
                // requireContext throws IllegalStateException if the fragment is not attached.
                gameRoomFragment.startActivity(WalletActivity.createWalletIntent(gameRoomFragment.requireContext()));
                return;
        }
    }
}
