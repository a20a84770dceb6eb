/*
 * Bundles the context, coroutine scope, socket and callbacks that the room socket coroutines use.
 * These coroutines reach activity state only through these function values. The concurrent
 * moderator id set and the profile cache keyed by user id are shared mutable state. The audience
 * refresh clears and refills the cache and only adds to the set.
 */
package app.gift.socket

import android.content.Context
import android.widget.FrameLayout
import app.mirolix.SuspendBlock
import com.solvifen.app.core.network.model.AudienceListDto
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * chatViewProvider returns Any?, and the audience refresh casts its result. A null or another type
 * throws inside that refresh's try block, so the refresh is logged as failed and the remaining
 * steps are skipped.
 */
data class RoomDeps3(
    val context: Context,
    val scope: CoroutineScope,
    val wsController: LantaRenSocket,
    val scheduleHeaderStateRefresh: (Int, Int, String) -> Unit,
    val setCurrentVoiceBgId: (Int) -> Unit,
    val applyRoomBackground: (String?) -> Unit,
    val forceReloadRoomBackground: (String?) -> Unit,
    val resolveMyUserId: () -> Int,
    val isCurrentUserHostProvider: () -> Boolean,
    val isCurrentUserHostOrAdmin: (Int) -> Boolean,
    val roomModeratorUserIds: ConcurrentHashMap.KeySetView<Int, Boolean>,
    val audienceFromJson: (String) -> AudienceListDto?,
    val userProfileCache: ConcurrentHashMap<Int, AudienceUserProfileDto>,
    val chatViewProvider: () -> Any?,
    val roomOwnerUserIdProvider: () -> Int?,
    val isViewerCountViewInitialized: () -> Boolean,
    val runOnUiThread: (Runnable) -> Unit,
    val setViewerCountText: (String) -> Unit,
    val updateMoreToolsVisibility: (Int) -> Unit,
    val updateSeatRequestsFabVisibility: () -> Unit,
    val refreshEntertainmentGameUiForPrivilegeChange: (Int) -> Unit,
    val updateSudCaptainIfNeeded: (Int) -> Unit,
    val setLastPlayedSoundEffectId: (Int) -> Unit,
    val playSoundEffectLocally: suspend (Int, String) -> Unit,
    val lastEntertainmentGameStateProvider: () -> EntertainmentGameStateDto?,
    val lastEntertainmentGameStateUpdater: (EntertainmentGameStateDto?) -> Unit,
    val currentCaptainUid: (Int) -> Long,
    val sudNotifyKick: (Int) -> Unit,
    val forceSudSelfExitFromGameSeat: () -> Unit,
    val isEntertainmentGameContainerInitialized: () -> Boolean,
    val onRoomGameUpdatedForUi: (EntertainmentGameStateDto, Int, Boolean) -> Unit,
    val syncGameSeatUi: (EntertainmentGameStateDto, Int) -> Unit,
    val entertainmentGameContainerOrFind: () -> FrameLayout?,
    val maybeEnsureSudGameLoaded: SuspendBlock,
)
