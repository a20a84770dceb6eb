/*
 * Packs many small zero-argument actions into one callable. kind picks the branch, and target is
 * cast to the type that branch needs, so a target of any other type throws ClassCastException when
 * invoked. Some kinds return a value: scroll state, an API object, preferences or a new id. The
 * side-effect kinds return Unit, and kinds with no branch return false.
 */
package app.chat2

import android.app.Application
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import app.games.cache.GamesCache
import app.entertainment.game.EntertainmentRoomController
import app.entertainment.game.EntertainmentUiMode
import app.family.FamilyApi
import app.withdraw.WithdrawViewModel
import app.withdraw.WalletBalanceViewModel
import app.withdraw.WithdrawRepository
import app.friends.FriendsModule
import gift.banner.GiftBannerQueue
import app.network.ProfileApi
import app.network.ApiClient
import app.gift.socket.SessionComponents
import app.voice.room.ConnectionGuard
import prirafen.GameSnapshotPoller
import app.wallet2.WalletRepository
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import java.util.UUID

class ActionDispatcher(
    val target: Any,
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            // canScrollVertically(-1) is true while the list can still scroll up, so false means
            // it sits at its top. Kind 1 asks the same of another holder.
            0 -> (target as PageViewHolder).recyclerView.canScrollVertically(-1)
            1 -> (target as ListPageViewHolder).recyclerView.canScrollVertically(-1)
            3 -> {
                (target as ConnectionGuard).socket?.send("{\"action\":\"room.pong\"}")
                Unit
            }
            5 -> FamilyApi(target as FamilyActivity)
            6 -> FamilyApi(target as TransferOwnershipActivity)
            7 -> ApiClient.retrofit((target as FriendsModule).context).create(ProfileApi::class.java) as ProfileApi
            // Kinds 8, 11 and 12 each use their own preferences file, so their caches never share
            // keys.
            8 -> (target as WalletRepository).context.getSharedPreferences("wallet_cache", Context.MODE_PRIVATE)
            10 -> WithdrawRepository((target as Fragment).requireContext())
            11 -> (target as WalletBalanceViewModel).getApplication<Application>().getSharedPreferences("financial_wallet_cache", Context.MODE_PRIVATE)
            12 -> (target as WithdrawViewModel).app.getSharedPreferences("financial_withdraw_cache", Context.MODE_PRIVATE)
            // A fresh random id on every call, never cached.
            14 -> UUID.randomUUID().toString()
            16 -> {
                // Hides the banner and resets its alpha and offset, so its next show starts from
                // rest. It then clears the gift, count and image fields.
                target as gift.banner.GiftComboBanner

                (target.bannerView as View).visibility = View.GONE;

                val view = target.bannerView as View
                view.alpha = 1.0f
                view.translationX = 0f

                target.giftKey = null
                target.count = 0
                target.avatarUrl = null
                target.giftIconUrl = null
                Unit
            }
            17 -> {
                target as GiftBannerQueue
                // Only a busy queue is advanced: busy is cleared and generation raised before
                // showNext, so an idle queue ignores this.
                if (target.busy) {
                    target.busy = false;
                    target.generation++;
                    target.showNext();
                }
                Unit
            }
            18 -> {
                target as GameSnapshotPoller
                target.inFlight = false;
                target.poll();
                Unit
            }
            // The connection banner of a screen: a tap checks the network again at once.
            19 -> {
                app.network2.NetworkMonitor.INSTANCE.refresh()
                Unit
            }
            else -> false
        }
    }
}
