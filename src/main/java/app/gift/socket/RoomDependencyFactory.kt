/*
 * Produces room dependencies on demand: caseIndex, fixed at construction, picks whether invoke
 * builds a new object, reads state from host.component, runs an action, or returns one of the
 * component's provider results. The else branch assembles RoomDeps3 from RoomActionCallback,
 * RoomDependencyFactory, RoomTimerAction and RoomStateCallback instances all bound to the same
 * host, so every callback resolves host.component only when it is called. Reading host.sessionLazy
 * there expects a LantaRenSocket, and case 7 expects host.eventsLazy to hold a Moshi. The unit1,
 * typed0 and typed1 helpers adapt the untyped callbacks to the function types RoomDeps3 takes.
 */
package app.gift.socket

import app.game.SudGameManager
import com.squareup.moshi.Moshi
import app.mirolix.SuspendBlock
import app.session2.UserSession2
import app.util3.ObjectPool
import app.ui.follow.FollowDeps
import app.ui.follow.FollowHolder
import app.voice.room.AudioSessionHolder
import app.voice.room.createRoomEventForwarder
import app.voice.seat.SeatRequestsAction
import com.solvifen.app.core.network.model.AudienceListDto
import com.solvifen.app.core.network.model.EntertainmentGameStateDto

/** Provides the room dependency selected by [caseIndex]. */
class RoomDependencyFactory(
    @JvmField val host: SessionComponents,
    @JvmField val caseIndex: Int
) : () -> Any?
{
    /**
     * Building cases such as 0, 14, 25 and the else branch return a new object on every invoke;
     * nothing in this method caches them.
     */
    override fun invoke(): Any? {
        val c = host.component
        return when (caseIndex) {
            0 -> AudioSessionHolder(c.scope)
            1 -> { c.seatRequestsController.deps.runOnUiThread(SeatRequestsAction(c.seatRequestsController, 1)); Unit }
            2 -> c.entertainmentGameController.gameState
            // RoomDeps3.forceSudSelfExitFromGameSeat: the SUD game is told this user left its seat.
            3 -> { c.entertainmentGameController.sudSession?.let { SudGameManager.sendSelfIn(it, false) }; Unit }
            4 -> c.entertainmentGameController.sidePanel != null
            5 -> c.entertainmentGameController.getOverlayContainer()
            // When UserSession2 has no user id the result is 0 rather than null, so this case
            // returns an Int in both outcomes.
            6 -> UserSession2.getUserId(c.context) ?: 0
            // Builds a fresh AudienceListDto adapter from the Moshi held in eventsLazy on each
            // call; RoomActionCallback case 13 parses with the adapter held in pendingLazy.
            7 -> (host.eventsLazy.value as Moshi).adapter(AudienceListDto::class.java)
            8 -> c.isCurrentUserHostProvider()
            9 -> c.chatViewProvider()
            10 -> c.roomOwnerUserIdProvider()
            11 -> c.lastRoomIdProvider()
            12 -> c.lastUserIdProvider()
            13 -> c.isChatMutedInRoomProvider()
            // The room socket (sessionLazy: FrameRunnable 0 and LazyProvider 10 read it as LantaRenSocket).
            14 -> LantaRenSocket(c.scope, ObjectPool(host))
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
            // FollowDeps receives AudienceRolePolicyTarget cases 11 to 17 and RoomTextCallback
            // cases 1 to 3 in this order, so the three text callbacks set the cover URL, the voice
            // background id and the room background.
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
            // The room socket handlers' deps (RoomDeps3, in its field order); the callbacks are typed at the handoff.
            else -> RoomDeps3(
                c.context,
                c.scope,
                host.sessionLazy.value as LantaRenSocket,
                { roomId: Int, userId: Int, reason: String -> RoomTimerAction(host, 1)(roomId, userId, reason); Unit },
                unit1(RoomActionCallback(host, 7)),
                unit1(RoomActionCallback(host, 10)),
                unit1(RoomActionCallback(host, 11)),
                typed0(RoomDependencyFactory(host, 6)),
                typed0(RoomDependencyFactory(host, 8)),
                typed1(RoomActionCallback(host, 12)),
                c.roomModeratorUserIds,
                typed1(RoomActionCallback(host, 13)),
                c.userProfileCache,
                RoomDependencyFactory(host, 9),
                typed0(RoomDependencyFactory(host, 10)),
                typed0(LazyProvider(host, 9)),
                unit1(RoomActionCallback(host, 0)),
                unit1(RoomActionCallback(host, 1)),
                unit1(RoomActionCallback(host, 2)),
                { RoomDependencyFactory(host, 1)(); Unit },
                unit1(RoomActionCallback(host, 3)),
                unit1(RoomActionCallback(host, 4)),
                unit1(RoomActionCallback(host, 5)),
                host.createRoomEventForwarder(),
                typed0(RoomDependencyFactory(host, 2)),
                unit1(RoomActionCallback(host, 6)),
                typed1(RoomActionCallback(host, 8)),
                unit1(RoomActionCallback(host, 9)),
                { RoomDependencyFactory(host, 3)(); Unit },
                typed0(RoomDependencyFactory(host, 4)),
                { state: EntertainmentGameStateDto, userId: Int, isHost: Boolean -> RoomTimerAction(host, 0)(state, userId, isHost); Unit },
                { state: EntertainmentGameStateDto, seat: Int -> RoomStateCallback(host, 0)(state, seat); Unit },
                typed0(RoomDependencyFactory(host, 5)),
                SuspendBlock(host, 1),
            )
        }
    }
}

// Hands a kind callback on where a typed function is taken: the value is what the kind returns.
private fun <A> unit1(f: (Any?) -> Any?): (A) -> Unit = { f(it) }

/**
 * The cast to R is unchecked because of erasure, so a value of the wrong type only fails where the
 * receiver uses it as R; for example, wrapping case 4 yields the side panel check as a Boolean.
 */
@Suppress("UNCHECKED_CAST")
private fun <R> typed0(f: () -> Any?): () -> R = { f() as R }

/**
 * The same unchecked cast for one-argument callbacks: the argument reaches the callback untyped,
 * and the callback's own cast checks it, as in RoomActionCallback case 12.
 */
@Suppress("UNCHECKED_CAST")
private fun <A, R> typed1(f: (Any?) -> Any?): (A) -> R = { f(it) as R }
