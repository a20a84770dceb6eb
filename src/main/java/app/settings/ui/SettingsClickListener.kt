/*
 * Click handler for the settings screen; its action code picks the behaviour. Code 0 builds a
 * danger-toned consent dialog from string resources, and its confirm finishes the activity. Every
 * other code finishes the activity at once.
 */
package app.settings.ui

import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.SettingsActivity

class SettingsClickListener(
    private val activity: SettingsActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Only onConfirm finishes the activity; no cancel callback is passed here.
                LeaderboardConsentHelper.createConsentDialog(
                    context = activity,
                    title = activity.getString(R.string.leaderboard_hide_title),
                    message = activity.getString(R.string.leaderboard_hide_message),
                    confirmText = activity.getString(R.string.leaderboard_hide_confirm),
                    cancelText = activity.getString(2131886594),
                    tone = DialogTone.DANGER,
                    onConfirm = { activity.finish() },
                )
            }
            else -> {
                activity.finish()
            }
        }
    }
}
