/*
 * Bundles everything room event handling needs from its host screen into one value: context and
 * resources, a coroutine scope, controllers, shared caches and many callbacks. The refresh
 * coroutines reach the host only through it. They read roomPasswordProvider when a state load
 * starts and hand the result to runOnUiThread, so views are touched on the UI thread. Values that
 * change during a session are passed as provider or setter lambdas rather than stored, so each
 * call sees or writes the host's current value.
 */
package app.gift.socket

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.voice.room2.LanreRelController
import app.entertainment.game.EntertainmentRoomController
import app.user.UserNameCache
import gifts.GiftsOrchestrator
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import profiles.ProfileFetchCoalescer
import rank.RoomRankBadgeController
import seatdisplay.SeatDisplayController
import app.voice.seat.SeatRequestsBubble

/**
 * Every property is a val, yet the mutable collections (userProfileCache, pendingProfileFetches,
 * roomModeratorUserIds) and the controllers are held by reference. A copy() made from an instance
 * therefore still shares them with the original. The generated equals also compares the
 * function-typed properties, and Kotlin lambdas generally compare by identity, so two instances
 * built from fresh lambdas are not equal even when their other properties match.
 */
data class RoomDeps(
    val context: Context,
    val resources: Resources,
    val scope: CoroutineScope,
    val lastRoomIdProvider: () -> Int,
    val lastUserIdProvider: () -> Int,
    val roomPasswordProvider: () -> String?,
    val wsBindingsDeps: RoomWebSocketBindingsDeps,
    val isInForegroundProvider: () -> Boolean,
    val isCurrentUserHostOrAdmin: (Int) -> Boolean,
    val getString: (Int) -> String,
    val getStringVarargs: (Int, Array<out Any>) -> String,
    val runOnUiThread: (Runnable) -> Unit,
    val isViewerCountViewInitialized: () -> Boolean,
    val setViewerCountText: (String) -> Unit,
    val userProfileCache: ConcurrentHashMap<Int, User?>,
    val pendingProfileFetches: MutableSet<Int>,
    val profileFetchCoalescer: ProfileFetchCoalescer,
    val chatViewProvider: () -> View?,
    val systemMessagesControllerProvider: () -> SystemMessagesController,
    val entranceOrchestrator: UserNameCache,
    val entertainmentGameController: EntertainmentRoomController,
    val seatRequestsController: SeatRequestsBubble,
    val seatsControllerProvider: () -> RoomSeatsController,
    val seatDisplayController: SeatDisplayController,
    val showSeatDisplayResult: (LantaRenState, List<VoiceMember>, VoiceMember?) -> Unit,
    val seatLayoutRendererProvider: () -> SeatLayoutRenderer?,
    val audioControllerProvider: () -> RoomAudioController,
    val battleUiController: LanreRelController,
    val giftsOrchestrator: GiftsOrchestrator,
    val roomRankBadgeController: RoomRankBadgeController,
    val roomOwnerUserIdProvider: () -> Int,
    val roomModeratorUserIds: ConcurrentHashMap.KeySetView<Int, Boolean>,
    val currentUserDisplayNameProvider: () -> String,
    val currentUserAvatarUrlProvider: () -> String?,
    val lastSeatSnapshotProvider: () -> List<VoiceSeat>,
    val setCurrentRoomCoverUrl: (String?) -> Unit,
    val setRoomHasPassword: (Boolean) -> Unit,
    val setIsChatMutedInRoom: (Boolean) -> Unit,
    val updateRoomLockIcon: () -> Unit,
    val applyRoomBackground: (String?) -> Unit,
    val forceReloadRoomBackground: (String?) -> Unit,
    val setCurrentSeatRows: (Int) -> Unit,
    val restoreChatForRoomMode: () -> Unit,
    val setLastSeatCountFromSnapshot: (Int) -> Unit,
    val applySeatUiModeForCurrentMode: () -> Unit,
    val updateCurrentSeatForceMuted: (Boolean) -> Unit,
    val setLastSeatLayoutUpdatedEventAtElapsedMs: (Long) -> Unit,
    val titleViewProvider: () -> TextView?,
    val idViewProvider: () -> TextView?,
    val viewerCountViewProvider: () -> TextView?,
    val hostAvatarViewProvider: () -> ImageView?,
    val showSeatInviteDialogSafely: (Int, String, String?) -> Unit,
    val applyAuthoritativeRoomState: (LantaRenState, String?, String) -> Unit,
    val updateMoreToolsVisibility: () -> Unit,
    val finish: () -> Unit,
    val navigateToRoomWithAccessCheck: (String, Int, Boolean?, Boolean) -> Unit
)
