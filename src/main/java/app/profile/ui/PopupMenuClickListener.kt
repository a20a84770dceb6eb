/*
 * Handles the two items of the user home popup, and each item first dismisses the popup. Type 0
 * opens the report sheet for the profile being shown, while any other type reloads the follow
 * state for the signed-in user.
 */
package app.profile.ui

import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import app.layout.segment.showReportSheet
import app.media.edit.ReportTargetUser
import app.session2.UserSession2
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.launch

internal class PopupMenuClickListener(
    private val window: PopupWindow,
    private val activity: UserHomeActivity,
    private val type: Int
) : View.OnClickListener {
    public override fun onClick(view: View) {
        val activity = this.activity
        val popupWindow = this.window

        when (type) {
            0 -> {
                val report = UserHomeActivity.DEFAULT_INT
                popupWindow.dismiss()
                activity.getSupportFragmentManager().showReportSheet(
                    ReportTargetUser(activity.userId)
                )
            }
            else -> {
                val report = UserHomeActivity.DEFAULT_INT
                popupWindow.dismiss()
                val currentUserId = UserSession2.getUserId(activity)
                // Without a signed-in user id nothing is reloaded; the reload runs in the
                // activity's lifecycle scope, so it is cancelled along with the activity.
                if (currentUserId != null) {
                    val userId = currentUserId
                    activity.lifecycleScope.launch {
                        activity.refreshFollowState(userId)
                    }
                }
            }
        }
    }
}
