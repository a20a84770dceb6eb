/*
 * Adapts the SeatRoomController calls onto the shared VoiceSessionController object, whose
 * rtcController does the actual work. Playback calls (load, play, pause, resume, stop, disconnect,
 * volume) forward to the RTC controller and then report a fixed tag through
 * onTransportStateChange. The speaker, room-mute and mic setters keep a cached flag on
 * VoiceSessionController, skip the RTC call and session sync when the flag is unchanged, and those
 * cached flags are what AudioSessionListener.onReady replays to RTC. attach prepares the
 * controller (context, listener, room id, stop flag) before it attaches RTC and
 * AudioMixingManager.
 */
package app.cybeza

import android.content.Context
import app.media.support.AudioMixingManager
import app.voice.room.RoomEventListener
import app.voice.room.SeatRoomController
import app.voice.room.VoiceRtcSessionParams

class AudioSessionAdapter : SeatRoomController {
    /**
     * The tag is reported after the RTC call returns, and it is reported whatever the call did.
     */
    override fun setVolume(mode: Int) {
        VoiceSessionController.rtcController.setVolume(mode)
        VoiceSessionController.onTransportStateChange("mixing_publish_volume")
    }

    override fun loadAudio(index: Int, name: String): Int {
        // The RTC result is returned unchanged, and the tag is sent whether it signals success or
        // not.
        val result = VoiceSessionController.rtcController.loadAudio(index, name)
        VoiceSessionController.onTransportStateChange("play_audio_effect")
        return result
    }

    override fun attach(context: Context, session: VoiceRtcSessionParams, listener: RoomEventListener) {
        val controller = VoiceSessionController
        controller.init(context)
        controller.addListener(listener)
        // sessionWidth holds the room id; AudioSessionListener compares it with
        // AudioMixingManager.roomId and only acts on mixing events when it is greater than 0.
        controller.sessionWidth = session.roomId
        controller.stopRequested = false
        // Throws IllegalStateException if init left appContext null. RTC gets
        // controller.nullListener, so the caller's listener is reached only through the
        // controller's own listener list.
        controller.rtcController.attach(controller.appContext ?: error("LantaRenAudioSessionOwner missing appContext"), session, controller.nullListener)
        AudioMixingManager.attach(this, session.roomId)
    }

    override fun isRoomReady(): Boolean = VoiceSessionController.rtcController.isRoomReady()

    /**
     * Reads the computed state's activeAudio, not the isSpeaker flag that setSpeakerOn writes, so
     * the two can differ.
     */
    override fun isSpeakerOn(): Boolean = VoiceSessionController.computeState().activeAudio

    override fun setSpeakerOn(onSeat: Boolean) {
            val controller = VoiceSessionController
            // A repeated value is a no-op, with no RTC call and no session sync.
            if (controller.isSpeaker == onSeat) return
            controller.isSpeaker = onSeat
            controller.rtcController.setSpeakerOn(onSeat)
            controller.syncAudioSession("set_on_seat")
        }

    override fun setRoomToken(reason: String) {
        VoiceSessionController.rtcController.setRoomToken(reason)
    }

    override fun isMicEnabled(): Boolean = false

    override fun stopAudio(): Int {
            val result = VoiceSessionController.rtcController.stopAudio()
            VoiceSessionController.onTransportStateChange("stop_all_audio_effects")
            return result
        }

    override fun getPlaybackPosition(): Int = VoiceSessionController.rtcController.getPlaybackPosition()

    override fun playAudio(index: Int, name: String): Int {
        val result = VoiceSessionController.rtcController.playAudio(index, name)
        VoiceSessionController.onTransportStateChange("start_audio_mixing")
        return result
    }

    override fun getPlaybackDuration(): Int = VoiceSessionController.rtcController.getPlaybackDuration()

    override fun seekAudio(index: Int): Int = VoiceSessionController.rtcController.seekAudio(index)

    override fun pauseAudio(): Int {
            val result = VoiceSessionController.rtcController.pauseAudio()
            VoiceSessionController.onTransportStateChange("pause_audio_mixing")
            return result
        }

    override fun disconnect() {
        VoiceSessionController.rtcController.disconnect()
        VoiceSessionController.onTransportStateChange("stop_audio_mixing")
    }

    override fun setMuted(muted: Boolean) {
        val controller = VoiceSessionController
        // The idle latch is cleared even when the muted value has not changed.
        controller.clearIdleLatch("set_room_playback_muted")
        if (controller.publishing == muted) return
        // The publishing field stores the muted flag itself; onReady passes it straight back to
        // setMuted on reconnect.
        controller.publishing = muted
        controller.rtcController.setMuted(muted)
        controller.syncAudioSession("set_room_playback_muted")
    }

    override fun resumeAudio(): Int {
            val result = VoiceSessionController.rtcController.resumeAudio()
            VoiceSessionController.onTransportStateChange("resume_audio_mixing")
            return result
        }

    /**
     * Unlike disconnect, release reports no transport-state tag.
     */
    override fun release() {
        VoiceSessionController.rtcController.release()
    }

    /**
     * Follows the same pattern as setMuted. The latch is always cleared, and the cache, RTC and
     * session sync happen only on change.
     */
    override fun setMicEnabled(enabled: Boolean) {
        val controller = VoiceSessionController
        controller.clearIdleLatch("set_mic_muted")
        if (controller.micMuted == !enabled) return
        controller.micMuted = !enabled
        controller.rtcController.setMicEnabled(enabled)
        controller.syncAudioSession("set_mic_muted")
    }

    override fun setPlaybackVolume(duration: Int) {
        VoiceSessionController.rtcController.setPlaybackVolume(duration)
    }
}
