package app.gift.socket

import app.core.SessionCallback
import app.mirolix.SuspendBlock
import app.session2.UserSession2
import app.ui.follow.FollowDeps
import app.ui.follow.FollowHolder
import app.voice.room.AudioSessionHolder
import app.voice.room.createRoomEventForwarder
import app.voice.seat.SeatRequestsAction
import com.solvifen.app.core.network.model.AudienceListDto

/** Provides the room dependency selected by [caseIndex]. */
class RoomDependencyFactory(
    @JvmField val host: SessionComponents,
    @JvmField val caseIndex: Int
) : () -> Any?
{
    override fun invoke(): Any? {
        val c = host.component
        // Each index builds or reads one dependency lazily on invoke; other classes refer to
        // entries by number, so indices must not be renumbered.
        return when (caseIndex) {
            0 -> AudioSessionHolder(c.scope)
            // Side-effect entries return Unit so every branch still yields Any?.
            1 -> { c.seatRequestsController.deps.onAction(SeatRequestsAction(c.seatRequestsController, 1)); Unit }
            2 -> c.entertainmentGameController.gameState
            3 -> { c.entertainmentGameController.clearState(); Unit }
            4 -> c.entertainmentGameController.sidePanel != null
            5 -> c.entertainmentGameController.getOverlayContainer()
            // Falls back to 0 when no user id is stored.
            6 -> UserSession2.getUserId(c.context) ?: 0
            // Adapter is created from the events component on each call.
            7 -> host.eventsLazy.value.adapter(AudienceListDto::class.java)
            8 -> c.isCurrentUserHostProvider()
            9 -> c.chatViewProvider()
            10 -> c.roomOwnerUserIdProvider()
            11 -> c.lastRoomIdProvider()
            12 -> c.lastUserIdProvider()
            13 -> c.isChatMutedInRoomProvider()
            14 -> ChatMessage(c.scope, SessionCallback(host, 18))
            15 -> c.lastRoomIdProvider()
            16 -> c.chatViewProvider()
            17 -> c.systemMessagesControllerProvider()
            18 -> c.seatsControllerProvider()
            19 -> c.seatLayoutRendererProvider()
            20 -> c.audioControllerProvider()
            21 -> c.roomOwnerUserIdProvider()
            22 -> c.currentUserDisplayNameProvider()
            23 -> c.currentUserAvatarUrlProvider()
            24 -> c.lastSeatSnapshotProvider()
            25 -> FollowHolder(
                FollowDeps(
                    c.scope, c.resources,
                    AudienceRolePolicyTarget(host, 11),
                    AudienceRolePolicyTarget(host, 12),
                    AudienceRolePolicyTarget(host, 13),
                    AudienceRolePolicyTarget(host, 14),
                    AudienceRolePolicyTarget(host, 15),
                    AudienceRolePolicyTarget(host, 16),
                    AudienceRolePolicyTarget(host, 17),
                    RoomTextCallback(host, 1),
                    RoomTextCallback(host, 2),
                    RoomTextCallback(host, 3)
                )
            )
            26 -> c.lastUserIdProvider()
            27 -> { c.updateRoomLockIcon(); Unit }
            28 -> { c.restoreChatForRoomMode(); Unit }
            else -> AudienceRefreshCoroutine(
                c.context,
                c.scope,
                host.sessionLazy.value,
                RoomTimerAction(host, 1),
                RoomActionCallback(host, 7),
                RoomActionCallback(host, 10),
                RoomActionCallback(host, 11),
                RoomDependencyFactory(host, 6),
                RoomDependencyFactory(host, 8),
                RoomActionCallback(host, 12),
                c.roomModeratorUserIds,
                RoomActionCallback(host, 13),
                c.userProfileCache,
                RoomDependencyFactory(host, 9),
                RoomDependencyFactory(host, 10),
                AudienceRolePolicyTarget(host, 18),
                RoomActionCallback(host, 0),
                RoomActionCallback(host, 1),
                RoomActionCallback(host, 2),
                RoomDependencyFactory(host, 1),
                RoomActionCallback(host, 3),
                RoomActionCallback(host, 4),
                RoomActionCallback(host, 5),
                host.createRoomEventForwarder(),
                RoomDependencyFactory(host, 2),
                RoomActionCallback(host, 6),
                RoomActionCallback(host, 8),
                RoomActionCallback(host, 9),
                RoomDependencyFactory(host, 3),
                RoomDependencyFactory(host, 4),
                RoomTimerAction(host, 0),
                RoomStateCallback(host, 0),
                RoomDependencyFactory(host, 5),
                SuspendBlock(host, 1),
            )
        }
    }
}
