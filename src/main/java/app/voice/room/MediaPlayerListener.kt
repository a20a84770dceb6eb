/*
 * Keeps a ZegoAudioManager's VU bars and audio mixing fields in step with media player callbacks:
 * spectrum frames feed _vuBars, and state changes and errors reset the mixing id, hold deadline
 * and playing flags. Updates to _vuBars and the calls to muteSpeakerForMixing and failAudioMixing
 * go through runOnMainThread, while mixing fields are set directly.
 */
package app.voice.room

import im.zego.zegoexpress.ZegoMediaPlayer
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler
import im.zego.zegoexpress.constants.ZegoMediaPlayerState

class MediaPlayerListener(
    private val room: ZegoAudioManager
) : IZegoMediaPlayerEventHandler() {
    override fun onMediaPlayerFrequencySpectrumUpdate(
        mediaPlayer: ZegoMediaPlayer,
        spectrumList: FloatArray
    ) {
        // Bars show only while mixing is marked playing; the copy keeps the posted array apart
        // from the one the callback received.
        val bars = if (room.mixingPlaying) spectrumList.copyOf() else floatArrayOf()
        room.runOnMainThread { room._vuBars.value = bars }
    }

    override fun onMediaPlayerStateUpdate(
        mediaPlayer: ZegoMediaPlayer,
        state: ZegoMediaPlayerState,
        errorCode: Int
    ) {
        val stateText = state.toString()
        if (stateText.contains("PLAYING", ignoreCase = true) && room.activeMixingId != 0L) {
            room.activeMixingId = 0L
            room.mixingHoldDeadline = 0L
        }
        // End of playback is handled only outside an active hold; PLAY_END does not contain
        // PLAYING, so the bars are also cleared below.
        if (stateText.contains("PLAY_END", ignoreCase = true) &&
            room.mixingPlaying &&
            !room.isMixingHoldActive()
        ) {
            room.mixingPlaying = false
            room.mixingRemoteAudio = false
            room.activeMixingId = 0L
            room.mixingHoldDeadline = 0L
            room.logState("audio_mixing_finished")
            room.runOnMainThread {
                room.muteSpeakerForMixing("MediaPlayerListener:34", false)
            }
        }
        if (!stateText.contains("PLAYING", ignoreCase = true)) {
            room.runOnMainThread { room._vuBars.value = floatArrayOf() }
        }
        if (errorCode != 0) {
            val hadWorkingId = room.activeMixingId != 0L
            val wasStuckTrackedPlay = room.mixingPlaying && !room.isMixingHoldActive()
            // Errors are acted on only when a mixing id was pending or playback was tracked
            // outside a hold; otherwise they are ignored.
            if (hadWorkingId || wasStuckTrackedPlay) {
                room.activeMixingId = 0L
                room.mixingHoldDeadline = 0L
                room.mixingPlaying = false
                room.mixingRemoteAudio = false
                room.logState("audio_mixing_player_error")
                room.runOnMainThread { room.failAudioMixing("media_player_state:$state:$errorCode") }
            }
        }
    }

}
