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
import app.games.slider.GamesSliderState
import gift.banner.GiftBannerQueue
import app.network.ProfileApi
import app.network.ApiClient
import app.gift.socket.SessionComponents
import app.room.SessionHolder
import app.voice.room.ConnectionGuard
import prirafen.GameSnapshotPoller
import app.utils.AppUtilsHolder
import app.wallet2.WalletRepository
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import com.solvifen.app.feature.main.PartyCarouselView
import java.util.UUID

/**
 * The roles of another version that shared [ActionDispatcher]'s kinds (2, 9, 15): actions of views
 * and holders that no file of this tree holds. No file constructs ActionDispatcher with these
 * kinds. Kept out of the build, under its own name so the two never meet.
 */
class ActionDispatcher2(
    val target: Any,
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            2 -> {
                val ticker = (target as PartyCarouselView).timer
                // restart the loop shortly before it reaches the end
                if (ticker.accumulated >= ticker.period - 520L) {
                    // Resetting elapsed here, not at the interval itself, lets the loop restart
                    // 520 ms early.
                    ticker.accumulated = 0L
                }
                Unit
            }
            9 -> GamesCache(((target as AppUtilsHolder).contextRef as Context).applicationContext)
            15 -> GamesCache((target as GamesSliderState).deps.context)
            4 -> {
                ((target as SessionHolder).roomStore.value as SessionComponents).handlers.onAction()
                Unit
            }
            13 -> {
                val room = target as EntertainmentRoomController
                // The mode is switched off before the host hears of it, so a listener reacting to
                // false sees the room already off.
                room.setUiMode(EntertainmentUiMode.OFF, false)
                room.host.onActiveChanged.invoke(false)
                Unit
            }
            else -> Unit
        }
    }
}
