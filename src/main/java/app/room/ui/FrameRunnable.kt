package app.room.ui

import app.cybeza.VoiceSessionController
import app.gift.socket.LantaRenSocket
import app.gift.socket.SocketState
import app.voice.room.LantaRenAccessor
import app.voice.room.LantaRenProviders
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * The voice room's providers and actions that [Deps] hands to RoomStateApplier, selected by [kind]
 * (the order of Deps' parameters). Where RoomDeps2 names the same value, the same provider of the
 * activity answers both.
 */
class FrameRunnable(
    private val activity: LantaRenActivity,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // wsIsConnectedProvider: the room socket of the session is open.
        0 -> (activity.sessionComponents.value.sessionLazy.value as LantaRenSocket).state == SocketState.CONNECTED
        1 -> LantaRenAccessor(activity, 23)()
        2 -> activity.initialRoomLoadCompleted
        3 -> {
            activity.initialReveal.value.retryReveal()
            Unit
        }
        4 -> LantaRenAccessor(activity, 16)()
        // audioControllerProvider: the room's RTC audio (ZegoAudioManager).
        5 -> VoiceSessionController.rtcController
        6 -> LantaRenProviders(activity, 1)()
        7 -> LantaRenAccessor(activity, 20)()
        8 -> LantaRenAccessor(activity, 14)()
        9 -> LantaRenProviders(activity, 2)()
        10 -> LantaRenAccessor(activity, 12)()
        11 -> LantaRenProviders(activity, 3)()
        12 -> LantaRenAccessor(activity, 25)()
        13 -> activity.isCurrentUserHost
        14 -> LantaRenAccessor(activity, 19)()
        else -> throw IllegalArgumentException("FrameRunnable kind $kind")
    }
}
