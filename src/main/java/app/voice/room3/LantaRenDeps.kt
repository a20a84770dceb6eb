/*
 * Bundles what a room component needs from the voice room activity into one immutable value. Most
 * members are functions rather than plain values, so each call reads the current room id, owner,
 * seat, last gift target, battle mode or game permission at that moment instead of a copy taken at
 * construction. The profile cache is a ConcurrentHashMap keyed by user id, so it tolerates reads
 * and writes from several threads.
 */
package app.voice.room3

import app.voice.seat.SeatRequestsBubble
import app.games.slider.GamesSliderState
import app.gift.send.ComboGiftController
import androidx.fragment.app.FragmentManager
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.feature.voice.LantaRenActivity
import java.util.concurrent.ConcurrentHashMap

/**
 * The generated equals and hashCode include the function members, which compare by object identity
 * rather than by behaviour.
 */
internal data class LantaRenDeps(
    val activity: LantaRenActivity,
    val lifecycleOwner: LantaRenActivity,
    val fragmentManager: FragmentManager,
    val roomIdProvider: () -> Int,
    val quickGamesController: GamesSliderState,
    val seatRequestsController: SeatRequestsBubble,
    val comboGiftController: ComboGiftController,
    val userProfileCache: ConcurrentHashMap<Int, AudienceUserProfileDto>,
    val roomOwnerUserIdProvider: () -> Int?,
    val lastGiftTargetUserIdProvider: () -> Int?,
    val lastGiftTargetUserIdUpdater: (Int) -> Unit,
    val currentUserSeatIdProvider: () -> Int,
    val showSeatEmojiOnSeatView: (seatId: Int, emotionId: Int) -> Unit,
    val sendSeatEmoji: (seatId: Int, emotionId: Int) -> Unit,
    val openChatInputPrefill: (prefix: String, focus: Boolean) -> Unit,
    val updateMoreToolsVisibility: (showKeyboard: Boolean, hasText: Boolean) -> Unit,
    val refreshC2cBadgeFromServer: () -> Unit,
    val isBattleModeActiveProvider: () -> Boolean,
    val canManageGamesProvider: () -> Boolean,
) {
    /**
     * Lists every property in declaration order under the label Deps instead of the class name;
     * function members print only as their default object descriptions.
     */
    override fun toString(): String =
        "Deps(activity=$activity, lifecycleOwner=$lifecycleOwner, fragmentManager=$fragmentManager" +
            ", roomIdProvider=$roomIdProvider, quickGamesController=$quickGamesController" +
            ", seatRequestsController=$seatRequestsController, comboGiftController=$comboGiftController" +
            ", userProfileCache=$userProfileCache, roomOwnerUserIdProvider=$roomOwnerUserIdProvider" +
            ", lastGiftTargetUserIdProvider=$lastGiftTargetUserIdProvider" +
            ", lastGiftTargetUserIdUpdater=$lastGiftTargetUserIdUpdater" +
            ", currentUserSeatIdProvider=$currentUserSeatIdProvider" +
            ", showSeatEmojiOnSeatView=$showSeatEmojiOnSeatView, sendSeatEmoji=$sendSeatEmoji" +
            ", openChatInputPrefill=$openChatInputPrefill, updateMoreToolsVisibility=$updateMoreToolsVisibility" +
            ", refreshC2cBadgeFromServer=$refreshC2cBadgeFromServer" +
            ", isBattleModeActiveProvider=$isBattleModeActiveProvider" +
            ", canManageGamesProvider=$canManageGamesProvider)"
}
