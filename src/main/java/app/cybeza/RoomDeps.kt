package app.cybeza

import app.lantaren.ZegoSessionManager
import app.voice.room.RoomEventListener
import app.voice.room.SeatRoomController
import app.voice.room2.LanreRelController
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * The room activity's values as its readers take them through MultiAdapter.target: LantaRenCallbackAction,
 * ActivityAction, LantaRenSuspendAction and SuspendTaskLambda 4. Written from those readers; the setters and
 * providers carry the roles of RoomDeps2's (app.gift.socket) members of the same names. Nothing builds it: the
 * activity holds no `roomDeps`, and its readers are built by nothing either.
 */
data class RoomDeps(
    @JvmField val activity: LantaRenActivity,
    @JvmField val roomId: Int,
    @JvmField val rtcController: SeatRoomController,
    @JvmField val rtcListener: RoomEventListener,
    @JvmField val rtcCoordinator: ZegoSessionManager,
    @JvmField val zegoSessionManager: ZegoSessionManager,
    @JvmField val battleStateRenderer: LanreRelController,
    @JvmField val getString: (Int) -> Any?,
    @JvmField val setRoomHasPassword: (Boolean) -> Any?,
    @JvmField val setIsChatMutedInRoom: (Boolean) -> Any?,
    @JvmField val setCurrentUserDisplayName: (String?) -> Any?,
    @JvmField val setCurrentUserAvatarUrl: (String?) -> Any?,
    @JvmField val updateMoreToolsVisibility: (Int) -> Any?,
    @JvmField val refreshEntertainmentGameUiForPrivilegeChange: (Int) -> Any?,
    @JvmField val setCurrentVoiceBgId: (Int?) -> Any?,
    @JvmField val renderValnoToState: (LantaRenStateDto) -> Any?,
    @JvmField val renderFamilyChip: (LantaRenStateDto) -> Any?,
    @JvmField val setLastRoomId: (Int) -> Any?,
    @JvmField val setLastUserId: (Int) -> Any?,
    @JvmField val setCurrentSeatRows: (Int) -> Any?,
    @JvmField val primeEntertainmentGameState: (EntertainmentGameStateDto?) -> Any?,
    @JvmField val onCoverUrlResolved: (String?) -> Any?,
    @JvmField val updateCurrentSeatForceMuted: (List<*>) -> Any?,
    @JvmField val setRoomOwnerUserId: (Int?) -> Any?,
    @JvmField val setIsCurrentUserHost: (Boolean) -> Any?,
    @JvmField val signalSlowNetEnd: (String) -> Any?,
    @JvmField val isReleased: () -> Boolean,
    @JvmField val joinGateStartedAt: () -> Long,
    @JvmField val exitRequestedProvider: () -> Any?,
    @JvmField val ensureDiagTraceId: (Int) -> Any?,
    @JvmField val markInitialJoinValidated: () -> Any?,
    @JvmField val updateRoomLockIcon: () -> Any?,
    @JvmField val refreshC2cBadgeFromServer: () -> Any?,
    @JvmField val restoreChatForRoomMode: () -> Any?,
    @JvmField val applyMicState: () -> Any?,
    @JvmField val currentUserDisplayNameProvider: () -> Any?,
    @JvmField val currentUserAvatarUrlProvider: () -> Any?,
    @JvmField val awaitPreviousRtcStop: suspend (String, Int, Int) -> Unit,
    @JvmField val awaitSudRealtimeSafePoint: suspend () -> Unit,
)
