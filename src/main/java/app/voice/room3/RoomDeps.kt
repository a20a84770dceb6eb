/*
 * Bundles what a room feature needs from its activity: the activity, its fragment manager, feature
 * controllers, a shared profile cache, and provider and handler objects for room, owner,
 * gift-target and seat ids plus chat, emoji, tools and badge actions.
 */
package app.voice.room3

import app.games.slider.GamesSliderState
import app.gift.send.ComboGiftController
import app.voice.room.LantaRenActionHandler
import app.voice.room.LantaRenActionHandler2
import app.voice.room.LantaRenActionHandler3
import app.voice.room.LantaRenLazyProvider
import app.voice.room.LantaRenSupplier
import app.voice.seat.SeatRequestsBubble
import com.solvifen.app.feature.voice.LantaRenActivity
import androidx.fragment.app.FragmentManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Both activity and lifecycleOwner have the same activity type; the cache is star-projected, so
 * entries cannot be added without a cast.
 */
data class RoomDeps(
    val activity: LantaRenActivity,
    val lifecycleOwner: LantaRenActivity,
    val fragmentManager: FragmentManager,
    val roomIdProvider: LantaRenSupplier,
    val quickGamesController: GamesSliderState,
    val seatRequestsController: SeatRequestsBubble,
    val comboGiftController: ComboGiftController,
    val userProfileCache: ConcurrentHashMap<*, *>,
    val roomOwnerUserIdProvider: LantaRenSupplier,
    val lastGiftTargetUserIdProvider: LantaRenSupplier,
    val lastGiftTargetUserIdUpdater: LantaRenActionHandler3,
    val currentUserSeatIdProvider: LantaRenSupplier,
    val showSeatEmojiOnSeatView: LantaRenActionHandler,
    val sendSeatEmoji: LantaRenActionHandler,
    val openChatInputPrefill: LantaRenActionHandler2,
    val updateMoreToolsVisibility: LantaRenActionHandler2,
    val refreshC2cBadgeFromServer: LantaRenLazyProvider,
    val isBattleModeActiveProvider: LantaRenLazyProvider,
    val canManageGamesProvider: LantaRenLazyProvider,
)
