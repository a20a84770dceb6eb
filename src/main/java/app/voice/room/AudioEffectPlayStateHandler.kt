/*
 * Listens for play state changes of audio effects and keeps the room manager's effect tracking in
 * step. When an effect reaches STOP, PLAY_END or NO_PLAY, its volume entry and active id are
 * dropped and the state is logged. A nonzero error code triggers the same cleanup with an error
 * log.
 */
package app.voice.room

import im.zego.zegoexpress.ZegoAudioEffectPlayer
import im.zego.zegoexpress.callback.IZegoAudioEffectPlayerEventHandler
import im.zego.zegoexpress.constants.ZegoAudioEffectPlayState
import java.util.Objects

class AudioEffectPlayStateHandler(
    private val room: ZegoAudioManager
) : IZegoAudioEffectPlayerEventHandler() {
    override fun onAudioEffectPlayStateUpdate(
        audioEffectPlayer: ZegoAudioEffectPlayer,
        effectID: Int,
        state: ZegoAudioEffectPlayState,
        errorCode: Int
    ) {
        val stateName = state.toString()
        Objects.toString(room.audioFocusState)
        val isStop = stateName.equals("STOP", ignoreCase = true)
        val activeEffects = room.activeEffectIds
        val effectVolumes = room.effectVolumes

        // State names are matched case-insensitively as text. An event that ends and also carries
        // an error runs both blocks.
        if (isStop || stateName.equals("PLAY_END", ignoreCase = true) || stateName.equals("NO_PLAY", ignoreCase = true)) {
            effectVolumes.remove(effectID)
            activeEffects.remove(effectID)
            room.logState("audio_effect_state:$effectID")
        }

        if (errorCode != 0) {
            state.toString()
            effectVolumes.remove(effectID)
            activeEffects.remove(effectID)
            room.logState("audio_effect_error:$effectID")
        }
    }
}
