/*
 * Bundles everything the room-opening flow needs into one value. It holds the lifecycle coroutine
 * scope, the Android context, resources and fragment manager, and the room and user ids with any
 * initial password. It also holds the room views, shared concurrent caches and callback objects.
 * Most callbacks are LantaRenCallbackAction instances; when invoked, these read RoomDeps from
 * their owner and forward there, so invoking such a field runs a RoomDeps member rather than
 * anything on this class. awaitPreviousRtcStop is a LantaRenSuspendAction, and a kind-0 one whose
 * pool targets this class forwards to that field.
 */
package app.cybeza

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.voice.messages.SystemMessagesController
import app.voice.room.SafePointAwaitAction
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import java.util.concurrent.ConcurrentHashMap

/**
 * As a data class, equals, hashCode and copy cover all fields, including the views, the context
 * and the callback objects. LantaRenCallbackAction does not override equals, so those fields
 * compare by identity. userProfileCache and roomModeratorUserIds compare by their current
 * contents, which other threads may change between calls. copy is shallow: the new value shares
 * the same views, maps and callbacks.
 */
internal data class LantaRenDeps3(
    val scope: androidx.lifecycle.LifecycleCoroutineScope,
    val context: Context,
    val resources: Resources,
    val fragmentManager: androidx.fragment.app.FragmentManager,
    val roomId: Int,
    val initialPassword: String?,
    val currentUserId: Int,
    val getString: LantaRenCallbackAction,
    val markInitialJoinValidated: MultiAdapter,
    val setLastRoomId: LantaRenCallbackAction,
    val setLastUserId: LantaRenCallbackAction,
    val awaitPreviousRtcStop: LantaRenSuspendAction,
    val connectVoiceWebSocket: LantaRenApplyAction,
    val primeEntertainmentGameState: LantaRenCallbackAction,
    val awaitSudRealtimeSafePoint: SafePointAwaitAction,
    val startRoomHealthMonitor: LantaRenTaskAction,
    val refreshC2cBadgeFromServer: MultiAdapter,
    val titleView: TextView,
    val idView: TextView,
    val viewerCountView: TextView,
    val hostAvatarView: ImageView,
    val onCoverUrlResolved: LantaRenCallbackAction,
    val applyRoomBackground: LantaRenApplyAction,
    val setCurrentVoiceBgId: LantaRenCallbackAction,
    val setCurrentSeatRows: LantaRenCallbackAction,
    val restoreChatForRoomMode: MultiAdapter,
    val seatLayoutApply: LantaRenApplyAction,
    val renderBattleState: LantaRenCallbackAction,
    val updateCurrentSeatForceMuted: LantaRenCallbackAction,
    val applyMicState: MultiAdapter,
    val setRoomOwnerUserId: LantaRenCallbackAction,
    val setIsCurrentUserHost: LantaRenCallbackAction,
    val setRoomHasPassword: LantaRenCallbackAction,
    val updateRoomLockIcon: MultiAdapter,
    val setIsChatMutedInRoom: LantaRenCallbackAction,
    val currentUserDisplayNameProvider: MultiAdapter,
    val setCurrentUserDisplayName: LantaRenCallbackAction,
    val currentUserAvatarUrlProvider: MultiAdapter,
    val setCurrentUserAvatarUrl: LantaRenCallbackAction,
    val userProfileCache: ConcurrentHashMap<Int, UserDto>,
    val roomModeratorUserIds: ConcurrentHashMap.KeySetView<Int, Boolean>,
    val systemMessagesController: SystemMessagesController,
    val chatView: LantaRenChatView,
    val updateMoreToolsVisibility: LantaRenCallbackAction,
    val refreshEntertainmentGameUiForPrivilegeChange: LantaRenCallbackAction,
    val renderValnoToState: LantaRenCallbackAction,
    val renderFamilyChip: LantaRenCallbackAction,
    val rtcMarkInitialStart: LantaRenCallbackAction,
    val rtcStartTokenHeartbeat: MultiAdapter,
    val rtcStart: LantaRenCallbackAction,
    val diagTraceIdProvider: MultiAdapter,
    val viewersContainerView: View,
    val signalSlowNetBegin: LantaRenTaskAction,
    val signalSlowNetEnd: LantaRenCallbackAction,
) {
    // Replaces the generated toString with one that prints every field in declaration order under
    // the prefix Deps rather than the class name, matching the format of LantaRenActivityDeps.
    // Each value is rendered through its own toString, so the map and the set print their full
    // contents and each view prints its own description.
    override fun toString(): String =
        "Deps(scope=$scope, context=$context, resources=$resources, fragmentManager=$fragmentManager" +
            ", roomId=$roomId, initialPassword=$initialPassword, currentUserId=$currentUserId" +
            ", getString=$getString, markInitialJoinValidated=$markInitialJoinValidated" +
            ", setLastRoomId=$setLastRoomId, setLastUserId=$setLastUserId" +
            ", awaitPreviousRtcStop=$awaitPreviousRtcStop, connectVoiceWebSocket=$connectVoiceWebSocket" +
            ", primeEntertainmentGameState=$primeEntertainmentGameState" +
            ", awaitSudRealtimeSafePoint=$awaitSudRealtimeSafePoint" +
            ", startRoomHealthMonitor=$startRoomHealthMonitor" +
            ", refreshC2cBadgeFromServer=$refreshC2cBadgeFromServer, titleView=$titleView" +
            ", idView=$idView, viewerCountView=$viewerCountView, hostAvatarView=$hostAvatarView" +
            ", onCoverUrlResolved=$onCoverUrlResolved, applyRoomBackground=$applyRoomBackground" +
            ", setCurrentVoiceBgId=$setCurrentVoiceBgId, setCurrentSeatRows=$setCurrentSeatRows" +
            ", restoreChatForRoomMode=$restoreChatForRoomMode, seatLayoutApply=$seatLayoutApply" +
            ", renderBattleState=$renderBattleState, updateCurrentSeatForceMuted=$updateCurrentSeatForceMuted" +
            ", applyMicState=$applyMicState, setRoomOwnerUserId=$setRoomOwnerUserId" +
            ", setIsCurrentUserHost=$setIsCurrentUserHost, setRoomHasPassword=$setRoomHasPassword" +
            ", updateRoomLockIcon=$updateRoomLockIcon, setIsChatMutedInRoom=$setIsChatMutedInRoom" +
            ", currentUserDisplayNameProvider=$currentUserDisplayNameProvider" +
            ", setCurrentUserDisplayName=$setCurrentUserDisplayName" +
            ", currentUserAvatarUrlProvider=$currentUserAvatarUrlProvider" +
            ", setCurrentUserAvatarUrl=$setCurrentUserAvatarUrl, userProfileCache=$userProfileCache" +
            ", roomModeratorUserIds=$roomModeratorUserIds, systemMessagesController=$systemMessagesController" +
            ", chatView=$chatView, updateMoreToolsVisibility=$updateMoreToolsVisibility" +
            ", refreshEntertainmentGameUiForPrivilegeChange=$refreshEntertainmentGameUiForPrivilegeChange" +
            ", renderValnoToState=$renderValnoToState, renderFamilyChip=$renderFamilyChip" +
            ", rtcMarkInitialStart=$rtcMarkInitialStart, rtcStartTokenHeartbeat=$rtcStartTokenHeartbeat" +
            ", rtcStart=$rtcStart, diagTraceIdProvider=$diagTraceIdProvider" +
            ", viewersContainerView=$viewersContainerView, signalSlowNetBegin=$signalSlowNetBegin" +
            ", signalSlowNetEnd=$signalSlowNetEnd)"
}
