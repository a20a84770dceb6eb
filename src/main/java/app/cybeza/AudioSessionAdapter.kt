package app.cybeza

import android.content.Context
import app.media.support.AudioMixingManager
import app.voice.room.RoomEventListener
import app.voice.room.SeatRoomController
import app.voice.room.VoiceRtcSessionParams

/**
 * Forwards each call to VoiceSessionController.rtcController. Several calls also report a
 * transport-state tag after the forwarded call returns, so the tag is sent only if that call did
 * not throw.
 */
class AudioSessionAdapter : SeatRoomController {
    override fun setMode(mode: Int) {
        VoiceSessionController.rtcController.setMode(mode)
        VoiceSessionController.onTransportStateChange("mixing_publish_volume")
    }

    override fun getIntFor(index: Int, name: String): Int {
        val result = VoiceSessionController.rtcController.getIntFor(index, name)
        VoiceSessionController.onTransportStateChange("play_audio_effect")
        return result
    }

    /**
     * The order matters. init must run before appContext is read, and roomId must be set before
     * the RTC attach so that callbacks fired during attach see the new room.
     */
    override fun attach(context: Context?, session: VoiceRtcSessionParams, listener: RoomEventListener) {
        val controller = VoiceSessionController
        controller.init(context)
        controller.registerListener(listener)
        controller.roomId = session.roomId
        controller.sessionManager = false
        // Fails fast if init did not produce an appContext, instead of attaching with a null
        // context.
        controller.rtcController.attach(controller.appContext ?: error("LantaRenAudioSessionOwner missing appContext"), session, controller.nullListener)
        AudioMixingManager.attach(this, session.roomId)
    }

    override fun isActive(): Boolean = VoiceSessionController.rtcController.isActive()

    override var isEnabled: Boolean
        get() = VoiceSessionController.computeState(VoiceSessionController).enabled
        set(onSeat) {
            val controller = VoiceSessionController
            if (controller.isSpeaker == onSeat) return
            controller.isSpeaker = onSeat
            // The cached flag is updated before the RTC call, so onReady's resync replays the
            // latest value even if this call is lost while disconnected.
            controller.rtcController.isEnabled = onSeat
            controller.syncAudioSession("set_on_seat")
        }

    override fun setLabel(reason: String) {
        VoiceSessionController.rtcController.setLabel(reason)
    }

    override fun isReady(): Boolean = false

    override val count: Int
        get() {
            val result = VoiceSessionController.rtcController.count
            VoiceSessionController.onTransportStateChange("stop_all_audio_effects")
            return result
        }

    override val priority: Int
        get() = VoiceSessionController.rtcController.priority

    override fun findIndex(index: Int, name: String): Int {
        val result = VoiceSessionController.rtcController.findIndex(index, name)
        VoiceSessionController.onTransportStateChange("start_audio_mixing")
        return result
    }

    override val level: Int
        get() = VoiceSessionController.rtcController.level

    override fun getOffset(index: Int): Int = VoiceSessionController.rtcController.getOffset(index)

    override val size: Int
        get() {
            val result = VoiceSessionController.rtcController.size
            VoiceSessionController.onTransportStateChange("pause_audio_mixing")
            return result
        }

    override fun reset() {
        VoiceSessionController.rtcController.reset()
        VoiceSessionController.onTransportStateChange("stop_audio_mixing")
    }

    /**
     * The idle latch is cleared on every call, even when the value is unchanged and the method
     * returns early.
     */
    override fun setFlag(muted: Boolean) {
        val controller = VoiceSessionController
        controller.clearIdleLatch("set_room_playback_muted")
        // Unchanged values return early so syncAudioSession runs only on a real transition.
        if (controller.publishing == muted) return
        controller.publishing = muted
        controller.rtcController.setFlag(muted)
        controller.syncAudioSession("set_room_playback_muted")
    }

    override val state: Int
        get() {
            val result = VoiceSessionController.rtcController.state
            VoiceSessionController.onTransportStateChange("resume_audio_mixing")
            return result
        }

    override fun release() {
        VoiceSessionController.rtcController.release()
    }

    /**
     * Follows the same pattern as setFlag. The latch is always cleared, and the cache, RTC and
     * session sync happen only on change.
     */
    override fun setVisible(muted: Boolean) {
        val controller = VoiceSessionController
        controller.clearIdleLatch("set_mic_muted")
        if (controller.audioEnabled == muted) return
        controller.audioEnabled = muted
        controller.rtcController.setVisible(muted)
        controller.syncAudioSession("set_mic_muted")
    }

    override fun setDuration(duration: Int) {
        VoiceSessionController.rtcController.setDuration(duration)
    }
}
