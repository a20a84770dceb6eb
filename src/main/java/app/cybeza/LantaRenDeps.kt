package app.cybeza

import android.content.Context
import app.bridge.RoomActionCallback
import app.media.edit.SwitchLambda
import app.voice.room.LoadTabCoroutine
import app.lantaren.system.SystemMessagesController
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

// Everything the voice room entry flow needs from its host screen.
internal data class Deps(
    val scope: CoroutineScope,
    val context: Context,
    val getString: BrokerOption,
    val roomId: Int,
    val initialPassword: String?,
    val userId: Int,
    val markInitialJoinValidated: ActionCallback,
    val setLastRoomId: BrokerOption,
    val setLastUserId: BrokerOption,
    val awaitPreviousRtcStop: ArchiveSnapshot,
    val connectVoiceWebSocket: ArchiveQuery,
    val primeEntertainmentGameState: BrokerOption,
    val awaitSudRealtimeSafePoint: LoadTabCoroutine,
    val startRoomHealthMonitor: RoomActionCallback,
    val refreshC2cBadgeFromServer: ActionCallback,
    val renderHeaderFromState: SwitchLambda,
    val applyRoomBackground: ArchiveQuery,
    val setCurrentVoiceBgId: BrokerOption,
    val setCurrentSeatRows: BrokerOption,
    val restoreChatForRoomMode: ActionCallback,
    val seatLayoutApply: ArchiveQuery,
    val renderBattleState: BrokerOption,
    val updateCurrentSeatForceMuted: BrokerOption,
    val applyMicState: ActionCallback,
    val setRoomOwnerUserId: BrokerOption,
    val setIsCurrentUserHost: BrokerOption,
    val setRoomHasPassword: BrokerOption,
    val updateRoomLockIcon: ActionCallback,
    val setIsChatMutedInRoom: BrokerOption,
    val currentUserDisplayNameProvider: ActionCallback,
    val setCurrentUserDisplayName: BrokerOption,
    val currentUserAvatarUrlProvider: ActionCallback,
    val setCurrentUserAvatarUrl: BrokerOption,
    val userProfileCache: ConcurrentHashMap<Int, AudienceUserProfileDto>,
    val roomModeratorUserIds: ConcurrentHashMap.KeySetView<Int, Boolean>,
    val systemMessagesController: SystemMessagesController,
    val chatView: LantaRenChatView,
    val updateMoreToolsVisibility: BrokerOption,
    val refreshEntertainmentGameUiForPrivilegeChange: BrokerOption,
    val rtcMarkInitialStart: MessageInfo,
    val rtcStartTokenHeartbeat: ChatGiftCallback,
    val rtcStart: MessageInfo,
    val diagTraceIdProvider: ActionCallback,
    val signalSlowNetBegin: SignalTimingCallback,
    val signalSlowNetEnd: MessageInfo,
)
