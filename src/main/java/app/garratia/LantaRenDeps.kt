/*
 * Gathers the collaborators of a LantaRenActivity into one immutable value: the activity with its
 * fragment manager and lifecycle coroutine scope, a socket, a seat room controller, an admin
 * adapter, seat badge and media helpers, an activity result launcher, and many supplier, provider
 * and action handler objects. The class only holds these references and calls none of them. As a
 * data class it gets equals, hashCode, copy and componentN over every constructor property, while
 * toString is written by hand.
 */
package app.garratia

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.fragment.app.FragmentManager
import app.gift.socket.LantaRenSocket
import app.joincode.AdminAdapter
import app.media.VoiceMediaHelper
import androidx.activity.result.ActivityResultLauncher
import app.voice.room.SeatRoomController
import app.voice.room.LantaRenActionHandler3
import app.voice.room.LantaRenCounterSupplier
import app.voice.room.LantaRenProviders
import app.voice.room.LantaRenSupplier
import drateto.SeatBadgeFactory
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * Declaration order sets the componentN order used in destructuring, so inserting a property
 * shifts every later component. equals compares all 30 properties through their own equals, and
 * hashCode combines them all.
 */
data class LantaRenDeps(
    val activity: LantaRenActivity,
    val fragmentManager: FragmentManager,
    val scope: LifecycleCoroutineScope,
    val wsController: LantaRenSocket,
    val rtcController: SeatRoomController,
    val currentUserSeatIdProvider: LantaRenProviders,
    val requestClearRoomChat: LantaRenProviders,

    val lockController: AdminAdapter,
    val startActivity: LantaRenActionHandler3,
    val exitLantaRenNow: LantaRenSupplier,
    val lastRoomIdProvider: LantaRenSupplier,
    val lastUserIdProvider: LantaRenSupplier,
    val roomIdProvider: LantaRenCounterSupplier,
    val isCurrentUserHostProvider: LantaRenSupplier,
    val roomPasswordProvider: LantaRenSupplier,
    val getString: LantaRenActionHandler3,

    val roomModeratorUserIdsProvider: LantaRenSupplier,
    val seatDisplayController: SeatBadgeFactory,
    val seatDisplayRepository: VoiceMediaHelper,
    val reloadSeatDisplay: LantaRenSupplier,
    val showSeatDisplayResult: LantaRenActionHandler3,

    val backgroundPickerLauncher: ActivityResultLauncher<*>,
    val getCurrentVoiceBgId: LantaRenSupplier,
    val setCurrentVoiceBgId: LantaRenActionHandler3,
    val currentRoomBackgroundUrlProvider: LantaRenSupplier,
    val currentRoomCoverUrlProvider: LantaRenSupplier,

    val openBattleSettings: LantaRenSupplier,
    val currentSeatCountProvider: LantaRenSupplier,
    val battleStatusProvider: LantaRenSupplier,
    val observeBattleStatus: LantaRenActionHandler3,
) {
    /**
     * Replaces the generated toString. It prints the prefix "Deps" rather than the class name and
     * lists all 30 properties in declaration order, each through its own toString. A newly added
     * property does not appear here unless it is also added to this string.
     */
    override fun toString(): String =
        "Deps(activity=$activity, fragmentManager=$fragmentManager, scope=$scope, wsController=$wsController" +
            ", rtcController=$rtcController, currentUserSeatIdProvider=$currentUserSeatIdProvider" +
            ", requestClearRoomChat=$requestClearRoomChat, lockController=$lockController" +
            ", startActivity=$startActivity, exitLantaRenNow=$exitLantaRenNow" +
            ", lastRoomIdProvider=$lastRoomIdProvider, lastUserIdProvider=$lastUserIdProvider" +
            ", roomIdProvider=$roomIdProvider, isCurrentUserHostProvider=$isCurrentUserHostProvider" +
            ", roomPasswordProvider=$roomPasswordProvider, getString=$getString" +
            ", roomModeratorUserIdsProvider=$roomModeratorUserIdsProvider" +
            ", seatDisplayController=$seatDisplayController, seatDisplayRepository=$seatDisplayRepository" +
            ", reloadSeatDisplay=$reloadSeatDisplay, showSeatDisplayResult=$showSeatDisplayResult" +
            ", backgroundPickerLauncher=$backgroundPickerLauncher, getCurrentVoiceBgId=$getCurrentVoiceBgId" +
            ", setCurrentVoiceBgId=$setCurrentVoiceBgId" +
            ", currentRoomBackgroundUrlProvider=$currentRoomBackgroundUrlProvider" +
            ", currentRoomCoverUrlProvider=$currentRoomCoverUrlProvider, openBattleSettings=$openBattleSettings" +
            ", currentSeatCountProvider=$currentSeatCountProvider, battleStatusProvider=$battleStatusProvider" +
            ", observeBattleStatus=$observeBattleStatus)"
}
