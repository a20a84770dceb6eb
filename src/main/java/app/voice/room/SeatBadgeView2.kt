package app.voice.room

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.entertainment.game.EntertainmentRoomController
import app.entertainment.game.SeatDeps
import app.room.ui.Provider2
import app.room.ui.LantaRenCallback
import app.session2.UserSession2
import app.voice.chat.ChatDeps
import app.voice.room2.ArenaStageController
import app.voice.room2.BattleDeps
import app.voice.room2.RoomLifecycleObserver
import app.voice.room2.LanreRelController
import app.voice.room2.LanreRelDeps
import app.voice.room2.LantaRenAccessor
import app.voice.room3.LantaRenStateProvider
import app.voice.seat.SeatRequestsBubble
import app.voice.seat.SeatRequestsDeps
import app.lantaren.chat2.ChatController
import app.cybeza.LantaRenCallback as RoomCallback2
import com.solvifen.app.feature.voice.LantaRenActivity

/*
 * SeatBadgeView's kinds 1, 3-8, 10-13, 18, 19, 22, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (roomState, refreshRoom, closeRoom, a 28-provider game-table host built as SeatRequestsDeps (kind 5: cardGameTable and the
 * game-controller kinds of app.cybeza.LantaRenCallback; this version's SeatRequestsDeps has 7 fields), dismissJoinGate, seatState, micState, a ChatController over ChatDeps, rowBinding, ownerState, voiceController/syncMicState, Provider2), and nothing in this version builds these kinds.
 */
/** LantaRenActivity 的回调 / 懒加载工厂，按 kind 分派。 */
class SeatBadgeView2(val activity: LantaRenActivity, val kind: Int) : () -> Any? {

    /**
     * Action kinds return Unit so every kind yields Any?. Any kind not listed, including anything
     * above 28, falls to else and returns sessionResult instead of throwing.
     */
    override fun invoke(): Any? = when (kind) {
        1 -> activity.roomState
        3 -> {
            activity.refreshRoom()
            Unit
        }
        4 -> {
            activity.closeRoom()
            Unit
        }
        5 -> {
            val owner = activity
            // The deps interleave RoomCallback2, LantaRenStateProvider and RoomActionCallback
            // with indexes out of sequence. Reordering these positional arguments silently swaps
            // which callback goes where.
            SeatRequestsBubble(
                SeatRequestsDeps(
                    owner,
                    owner.lifecycleScope,
                    owner.cardGameTable,
                    RoomCallback2(owner, 2),
                    RoomCallback2(owner, 3),
                    RoomCallback2(owner, 6),
                    RoomCallback2(owner, 7),
                    RoomCallback2(owner, 8),
                    LantaRenStateProvider(owner, 13),
                    LantaRenStateProvider(owner, 14),
                    LantaRenStateProvider(owner, 15),
                    LantaRenStateProvider(owner, 16),
                    LantaRenStateProvider(owner, 17),
                    LantaRenStateProvider(owner, 12),
                    LantaRenStateProvider(owner, 18),
                    RoomCallback2(owner, 9),
                    LantaRenStateProvider(owner, 19),
                    RoomCallback2(owner, 10),
                    RoomCallback2(owner, 11),
                    LantaRenStateProvider(owner, 20),
                    RoomCallback2(owner, 12),
                    RoomActionCallback(owner, 4),
                    RoomActionCallback(owner, 3),
                    LantaRenStateProvider(owner, 9),
                    LantaRenStateProvider(owner, 10),
                    LantaRenStateProvider(owner, 11),
                    RoomCallback2(owner, 4),
                    RoomCallback2(owner, 5),
                )
            )
        }
        6 -> {
            activity.dismissJoinGate("join_gate_finish")
            Unit
        }
        7 -> activity.seatState
        8 -> activity.micState
        10 -> {
            val owner = activity
            ChatController(
                ChatDeps(
                    owner,
                    owner.lifecycleScope,
                    RoomCallback2(owner, 17),
                    RoomCallback2(owner, 18),
                    RoomCallback2(owner, 19),
                    RoomCallback2(owner, 20),
                    RoomCallback2(owner, 21),
                    LantaRenStateProvider(owner, 25),
                    RoomEventCallback(owner, 13),
                    RoomCallback2(owner, 22),
                    LantaRenStateProvider(owner, 26),
                    LantaRenStateProvider(owner, 23),
                    LantaRenStateProvider(owner, 24),
                )
            )
        }
        11 -> {
            activity.rowBinding.refresh()
            Unit
        }
        12 -> {
            // Same call as kind 3.
            activity.refreshRoom()
            Unit
        }
        13 -> {
            // Same call as kind 4.
            activity.closeRoom()
            Unit
        }
        18 -> activity.ownerState
        19 -> {
            val owner = activity
            // The mic is started before the state sync, so the sync tagged
            // "mic_permission_granted" runs after startMic.
            owner.voiceController.startMic()
            owner.syncMicState("mic_permission_granted")
            Unit
        }
        22 -> {
            val owner = activity
            ArenaStageController(
                BattleDeps(
                    owner,
                    owner.battleUiController,
                    LantaRenCallback(owner, 23),
                    LantaRenCallback(owner, 24),
                    LantaRenCallback(owner, 25),
                    Provider2(owner, 13),
                    Provider2(owner, 14),
                    Provider2(owner, 15),
                )
            )
        }
    }
}
