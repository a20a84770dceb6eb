/*
 * Bundles what a room screen's collaborators need into one value: Android Context, Resources and a
 * lifecycle-bound coroutine scope, many callback objects, shared concurrent collections for user
 * profiles and moderator ids, and several controller instances. The class itself runs no logic.
 * Callers read a property and then invoke or consult it, so behaviour and threading depend on the
 * object that was passed in. userProfileCache, roomModeratorUserIds and pendingProfileFetches are
 * held by reference. Every holder of this value, and every copy() of it, therefore sees the same
 * live contents. The only hand-written member is toString, which prints every property under the
 * name Deps.
 */
package app.gift.socket

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LifecycleCoroutineScope
import app.entertainment.game.EntertainmentRoomController
import app.user.UserNameCache
import app.voice.room.CallbackInvoker
import app.voice.room.LantaRenAccessor
import app.voice.room.LantaRenActionHandler
import app.voice.room.LantaRenProvider
import app.voice.room.LantaRenProviders
import app.voice.room.LantaRenSetterAdapter
import app.voice.room2.LanreRelController
import app.voice.seat.SeatRequestsBubble
import app.lantaren.rank.RoomRankBadgeController
import app.cybeza.PrefetchScheduler
import gift.banner.GiftBannerHost
import java.util.concurrent.ConcurrentHashMap
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import app.voice.room.VoiceSeatDisplayController

data class RoomDeps2(
    @JvmField val context: Context,
    @JvmField val scope: LifecycleCoroutineScope,
    @JvmField val resources: Resources,
    val intentProvider: LantaRenProvider,
    @JvmField val runOnUiThread: LantaRenSetterAdapter,
    val finish: LantaRenAccessor,
    val navigateToRoomWithAccessCheck: LantaRenSetterAdapter,
    val isInForegroundProvider: LantaRenAccessor,
    val isFinishingProvider: LantaRenProviders,
    val isDestroyedProvider: LantaRenProviders,
    val exitRequestedProvider: LantaRenProviders,
    val lastRoomIdProvider: LantaRenProviders,
    val lastUserIdProvider: LantaRenProviders,
    val lastSeatLayoutUpdatedEventAtElapsedMsProvider: LantaRenAccessor,
    val roomPasswordProvider: LantaRenAccessor,
    val handleRoomWebSocketMessage: LantaRenSetterAdapter,
    @JvmField val refreshRoomStateAfterReconnect: LantaRenAccessor,
    val reloadSeatDisplayState: LantaRenAccessor,
    val reloadHiddenSenders: LantaRenAccessor,
    @JvmField val catchUpRoomChat: LantaRenAccessor,
    val maybeRevealRoomUi: LantaRenAccessor,
    val armSeatReclaimIfSeated: LantaRenAccessor,
    val roomRootOrContentView: LantaRenAccessor,
    val safeToast: LantaRenSetterAdapter,
    val setCurrentVoiceBgId: LantaRenSetterAdapter,
    val setCurrentRoomCoverUrl: LantaRenSetterAdapter,
    val applyRoomBackground: LantaRenSetterAdapter,
    val forceReloadRoomBackground: LantaRenSetterAdapter,
    val setViewerCountText: LantaRenSetterAdapter,
    @JvmField val isViewerCountViewInitialized: LantaRenAccessor,
    val viewerCountViewProvider: LantaRenAccessor,
    val isCurrentUserHostProvider: LantaRenAccessor,
    val isCurrentUserHostOrAdmin: LantaRenSetterAdapter,
    val updateMoreToolsVisibility: LantaRenSetterAdapter,
    val setLastPlayedSoundEffectId: LantaRenSetterAdapter,
    val playSoundEffectLocally: suspend (Int, String) -> Unit,
    val isChatMutedInRoomProvider: LantaRenAccessor,
    val restoreChatForRoomMode: LantaRenAccessor,
    val setLastSeatCountFromSnapshot: LantaRenSetterAdapter,
    val applySeatUiModeForCurrentMode: LantaRenAccessor,
    val updateCurrentSeatForceMuted: LantaRenSetterAdapter,
    val updateRoomLockIcon: LantaRenAccessor,
    val setRoomHasPassword: LantaRenSetterAdapter,
    val setIsChatMutedInRoom: LantaRenSetterAdapter,
    val setCurrentSeatRows: LantaRenSetterAdapter,
    val setLastSeatLayoutUpdatedEventAtElapsedMs: LantaRenSetterAdapter,
    val userProfileCache: ConcurrentHashMap<Int, AudienceUserProfileDto>,
    val pendingProfileFetches: Set<*>,
    val profileFetchCoalescer: PrefetchScheduler,
    val roomModeratorUserIds: ConcurrentHashMap.KeySetView<Int, Boolean>,
    val chatViewProvider: LantaRenAccessor,
    val systemMessagesControllerProvider: LantaRenAccessor,
    val entranceOrchestrator: UserNameCache,
    val entertainmentGameController: EntertainmentRoomController,
    val seatRequestsController: SeatRequestsBubble,
    val seatsControllerProvider: LantaRenAccessor,
    val seatDisplayController: VoiceSeatDisplayController,
    val showSeatDisplayResult: LantaRenSetterAdapter,
    val seatLayoutRendererProvider: LantaRenAccessor,
    val audioControllerProvider: LantaRenAccessor,
    val battleUiController: LanreRelController,
    val giftsOrchestrator: GiftBannerHost,
    val roomRankBadgeController: RoomRankBadgeController,
    val roomOwnerUserIdProvider: LantaRenAccessor,
    val currentUserDisplayNameProvider: LantaRenAccessor,
    val currentUserAvatarUrlProvider: LantaRenAccessor,
    val lastSeatSnapshotProvider: LantaRenAccessor,
    val titleViewProvider: LantaRenProviders,
    val idViewProvider: LantaRenProviders,
    val hostAvatarViewProvider: LantaRenProviders,
    val showSeatInviteDialogSafely: CallbackInvoker,
    val applyAuthoritativeRoomState: LantaRenActionHandler,
    val getString: LantaRenSetterAdapter,
    val getStringVarargs: LantaRenActionHandler,
) {
    // String form is reported under the short name "Deps".
    override fun toString(): String =
        "Deps(context=" + context + ", scope=" + scope + ", resources=" + resources +
            ", intentProvider=" + intentProvider + ", runOnUiThread=" + runOnUiThread +
            ", finish=" + finish + ", navigateToRoomWithAccessCheck=" + navigateToRoomWithAccessCheck +
            ", isInForegroundProvider=" + isInForegroundProvider + ", isFinishingProvider=" + isFinishingProvider +
            ", isDestroyedProvider=" + isDestroyedProvider + ", exitRequestedProvider=" + exitRequestedProvider +
            ", lastRoomIdProvider=" + lastRoomIdProvider + ", lastUserIdProvider=" + lastUserIdProvider +
            ", lastSeatLayoutUpdatedEventAtElapsedMsProvider=" + lastSeatLayoutUpdatedEventAtElapsedMsProvider +
            ", roomPasswordProvider=" + roomPasswordProvider +
            ", handleRoomWebSocketMessage=" + handleRoomWebSocketMessage +
            ", refreshRoomStateAfterReconnect=" + refreshRoomStateAfterReconnect +
            ", reloadSeatDisplayState=" + reloadSeatDisplayState + ", reloadHiddenSenders=" + reloadHiddenSenders +
            ", catchUpRoomChat=" + catchUpRoomChat + ", maybeRevealRoomUi=" + maybeRevealRoomUi +
            ", armSeatReclaimIfSeated=" + armSeatReclaimIfSeated + ", roomRootOrContentView=" + roomRootOrContentView +
            ", safeToast=" + safeToast + ", setCurrentVoiceBgId=" + setCurrentVoiceBgId +
            ", setCurrentRoomCoverUrl=" + setCurrentRoomCoverUrl + ", applyRoomBackground=" + applyRoomBackground +
            ", forceReloadRoomBackground=" + forceReloadRoomBackground + ", setViewerCountText=" + setViewerCountText +
            ", isViewerCountViewInitialized=" + isViewerCountViewInitialized +
            ", viewerCountViewProvider=" + viewerCountViewProvider +
            ", isCurrentUserHostProvider=" + isCurrentUserHostProvider +
            ", isCurrentUserHostOrAdmin=" + isCurrentUserHostOrAdmin +
            ", updateMoreToolsVisibility=" + updateMoreToolsVisibility +
            ", setLastPlayedSoundEffectId=" + setLastPlayedSoundEffectId +
            ", playSoundEffectLocally=" + playSoundEffectLocally +
            ", isChatMutedInRoomProvider=" + isChatMutedInRoomProvider +
            ", restoreChatForRoomMode=" + restoreChatForRoomMode +
            ", setLastSeatCountFromSnapshot=" + setLastSeatCountFromSnapshot +
            ", applySeatUiModeForCurrentMode=" + applySeatUiModeForCurrentMode +
            ", updateCurrentSeatForceMuted=" + updateCurrentSeatForceMuted +
            ", updateRoomLockIcon=" + updateRoomLockIcon + ", setRoomHasPassword=" + setRoomHasPassword +
            ", setIsChatMutedInRoom=" + setIsChatMutedInRoom + ", setCurrentSeatRows=" + setCurrentSeatRows +
            ", setLastSeatLayoutUpdatedEventAtElapsedMs=" + setLastSeatLayoutUpdatedEventAtElapsedMs +
            ", userProfileCache=" + userProfileCache + ", pendingProfileFetches=" + pendingProfileFetches +
            ", profileFetchCoalescer=" + profileFetchCoalescer + ", roomModeratorUserIds=" + roomModeratorUserIds +
            ", chatViewProvider=" + chatViewProvider +
            ", systemMessagesControllerProvider=" + systemMessagesControllerProvider +
            ", entranceOrchestrator=" + entranceOrchestrator +
            ", entertainmentGameController=" + entertainmentGameController +
            ", seatRequestsController=" + seatRequestsController +
            ", seatsControllerProvider=" + seatsControllerProvider +
            ", seatDisplayController=" + seatDisplayController + ", showSeatDisplayResult=" + showSeatDisplayResult +
            ", seatLayoutRendererProvider=" + seatLayoutRendererProvider +
            ", audioControllerProvider=" + audioControllerProvider + ", battleUiController=" + battleUiController +
            ", giftsOrchestrator=" + giftsOrchestrator + ", roomRankBadgeController=" + roomRankBadgeController +
            ", roomOwnerUserIdProvider=" + roomOwnerUserIdProvider +
            ", currentUserDisplayNameProvider=" + currentUserDisplayNameProvider +
            ", currentUserAvatarUrlProvider=" + currentUserAvatarUrlProvider +
            ", lastSeatSnapshotProvider=" + lastSeatSnapshotProvider + ", titleViewProvider=" + titleViewProvider +
            ", idViewProvider=" + idViewProvider + ", hostAvatarViewProvider=" + hostAvatarViewProvider +
            ", showSeatInviteDialogSafely=" + showSeatInviteDialogSafely +
            ", applyAuthoritativeRoomState=" + applyAuthoritativeRoomState + ", getString=" + getString +
            ", getStringVarargs=" + getStringVarargs + ")"
}
