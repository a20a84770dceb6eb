package app.profile.ui

import app.network.ApiClient
import app.play.SvgaOverlay
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

internal class UserHomeProviderFn(
    private val activity: UserHomeActivity,
    private val kind: Int,
) : () -> Any? {
    /**
     * What the screen's lazies hold: kind 0 the room repository (the voice-room API), 1 the profile
     * service, every other value, negatives included, the home effect's overlay.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> ApiClient.getLantaRenApi()
            1 -> ApiClient.profileApi()
            else -> SvgaOverlay(activity)
        }
    }
}
