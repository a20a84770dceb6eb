/*
 * Gathers everything a room screen hands to RoomStateApplier: the context and resources, plus
 * callbacks that the applier calls while applying a room snapshot. Members named as providers are
 * called with no arguments, and their results are cast to Boolean, a view or a controller. Setters
 * and render hooks take the snapshot's values. isRoomSessionActive takes a room id and an owner id
 * and gates the whole apply.
 */
package app.room.ui

import android.content.Context
import android.content.res.Resources
import app.entertainment.game.EntertainmentRoomController
import app.voice.room.LantaRenActionHandler
import app.voice.room.LantaRenActionHandler3
import app.voice.room.LantaRenSupplier
import app.voice.room2.LanreRelController
import app.voice.seat.LantaRenModeController
import java.util.concurrent.ConcurrentHashMap

/**
 * The two concurrent collections are shared by reference. applyRoomState edits
 * roomModeratorUserIds in place, first with retainAll and then with addAll, so every holder of
 * this Deps sees the new moderator set. Because Deps is a data class, copy() is shallow: a copy
 * shares these same collections and callbacks.
 */
data class Deps(
    val context: Context,
    val isInForegroundProvider: LantaRenSupplier,
    val wsIsConnectedProvider: FrameRunnable,
    val resources: Resources,
    val titleViewProvider: FrameRunnable,
    val idViewProvider: FrameRunnable,
    val viewerCountViewProvider: FrameRunnable,
    val hostAvatarViewProvider: FrameRunnable,
    val onCoverUrlResolved: AnimationInterpolators,
    val applyRoomBackground: LantaRenActionHandler,
    val setCurrentVoiceBgId: AnimationInterpolators,
    val setCurrentSeatRows: AnimationInterpolators,
    val restoreChatForRoomMode: FrameRunnable,
    val roomOwnerUserIdProvider: FrameRunnable,
    val setRoomOwnerUserId: AnimationInterpolators,
    val isCurrentUserHostProvider: FrameRunnable,
    val setIsCurrentUserHost: AnimationInterpolators,
    val setRoomHasPassword: AnimationInterpolators,
    val updateRoomLockIcon: FrameRunnable,
    val setIsChatMutedInRoom: AnimationInterpolators,
    val updateMoreToolsVisibility: AnimationInterpolators,
    val renderValnoToState: LantaRenActionHandler3,
    val renderFamilyChip: LantaRenActionHandler3,
    val entertainmentGameController: EntertainmentRoomController,
    val refreshEntertainmentState: LantaRenActionHandler3,
    val seatLayoutRendererProvider: FrameRunnable,
    val battleUiController: LanreRelController,
    val updateCurrentSeatForceMuted: LantaRenActionHandler3,
    val initialStateAppliedProvider: FrameRunnable,
    val setInitialStateApplied: LantaRenActionHandler3,
    val maybeRevealRoomUi: FrameRunnable,
    val setDidApplyFirstSeatSnapshot: LantaRenActionHandler3,
    val setLastSeatCountFromSnapshot: AnimationInterpolators,
    val seatUiModeController: LantaRenModeController,
    val audioControllerProvider: FrameRunnable,
    val chatViewProvider: FrameRunnable,
    val userProfileCache: ConcurrentHashMap<*, *>,
    val roomModeratorUserIds: ConcurrentHashMap.KeySetView<Int, Boolean>,
    val getString: AnimationInterpolators,
    val isRoomSessionActive: AgencyRankState,
    val finish: FrameRunnable
)
