package app.voice.room

import app.network.ApiClient
import app.voice.profile.ProfileChangeResult
import app.voice.profile.VoiceProfileTool
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity

/**
 * Mute toggle coroutine — mode 0 sets the chat mute of a room user through the API,
 * mode 1 updates a privacy setting of the activity's user.
 */
internal class MuteToggleCoroutine(
    private val mode: Int, // 0 = room chat mute, 1 = privacy setting
    private val target: Any,
    private val enabled: Boolean,
) {
    suspend operator fun invoke(): Any? = when (mode) {
        0 -> {
            // Mode 0 requires target to be a SheetOwner; any other type throws ClassCastException.
            val sheet = target as SheetOwner
            val resp = ApiClient.lantaRenApi().setUserMuted(
                sheet.roomId,
                sheet.userId,
                sheet.groupId,
                enabled,
            )
            // The notice is deferred and a CHAT result is returned only when the API reports ok;
            // otherwise the caller receives null.
            if (resp.ok) {
                SheetOwner.deferTransportNotice(
                    sheet,
                    ProfileUpdateMapper(enabled, 0),
                )
                ProfileChangeResult(
                    tool = VoiceProfileTool.CHAT,
                    originalScreen = 0L,
                    currentFrag = 0,
                    affectedType = 180,
                )
            } else null
        }
        else -> (target as PrivacySettingsActivity).viewModel.updatePrivacySettings(
            userId = (target as PrivacySettingsActivity).userId,
            hideMyFollowers = enabled,
        )
    }
}
