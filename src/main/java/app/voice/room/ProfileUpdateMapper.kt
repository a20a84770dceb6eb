package app.voice.room

import com.solvifen.app.core.network.model.LantaRenUserProfileDto
import cybeza.VoiceUserState

internal class ProfileUpdateMapper(
    private val flag: Boolean,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Kind 0 sets the profile's room chat mute to the flag (MuteToggleCoroutine, after the mute call);
     * any other kind sets a user's online state to it. Both return copies.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val profile = value as LantaRenUserProfileDto
                return profile.copy(actions = profile.actions.copy(is_muted_in_room = flag))
            }
            else -> {
                val user = value as VoiceUserState
                return user.copy(online = flag)
            }
        }
    }
}
