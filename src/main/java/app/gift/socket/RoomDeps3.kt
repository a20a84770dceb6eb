package app.gift.socket

import android.content.Context
import app.mirolix.SuspendBlock
import app.voice.room.LantaRenEventCoroutine
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Bundle of collaborators for the room socket handlers; most entries are called as functions and
 * their results cast by the caller, so each entry's return type must match the cast used at its
 * call site or the handler throws ClassCastException.
 */
internal data class Deps(
    val context: Context,
    val scope: CoroutineScope,
    val wsController: LantaRenSocket,
    val scheduleHeaderStateRefresh: AppBarState,
    val setCurrentVoiceBgId: BadgeAdapter,
    val applyRoomBackground: BadgeAdapter,
    val forceReloadRoomBackground: BadgeAdapter,
    val resolveMyUserId: AgencyApiClient,
    val isCurrentUserHostProvider: AgencyApiClient,
    val isCurrentUserHostOrAdmin: BadgeAdapter,
    val roomModeratorUserIds: ConcurrentHashMap.KeySetView<Int, Boolean>,
    val audienceFromJson: BadgeAdapter,
    val userProfileCache: ConcurrentHashMap<Int, AudienceUserProfileDto>,
    val chatViewProvider: AgencyApiClient,
    val roomOwnerUserIdProvider: AgencyApiClient,
    val isViewerCountViewInitialized: FooterBinding,
    val runOnUiThread: BadgeAdapter,
    val setViewerCountText: BadgeAdapter,
    val updateMoreToolsVisibility: BadgeAdapter,
    val updateSeatRequestsFabVisibility: AgencyApiClient,
    val refreshEntertainmentGameUiForPrivilegeChange: BadgeAdapter,
    val updateSudCaptainIfNeeded: BadgeAdapter,
    val setLastPlayedSoundEffectId: BadgeAdapter,
    val playSoundEffectLocally: LantaRenEventCoroutine,
    val lastEntertainmentGameStateProvider: AgencyApiClient,
    val lastEntertainmentGameStateUpdater: BadgeAdapter,
    val currentCaptainUid: BadgeAdapter,
    val sudNotifyKick: BadgeAdapter,
    val forceSudSelfExitFromGameSeat: AgencyApiClient,
    val isEntertainmentGameContainerInitialized: AgencyApiClient,
    val onRoomGameUpdatedForUi: AppBarState,
    val syncGameSeatUi: CacheEntry,
    val entertainmentGameContainerOrFind: AgencyApiClient,
    val maybeEnsureSudGameLoaded: SuspendBlock,
)
