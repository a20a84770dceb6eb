/*
 * Runs the two popup items that UserHomeMenuClickListener serves, chosen by type, after first
 * dismissing the popup so it does not sit behind any dialog. Type 0 depends on activity.isBlocked:
 * it either calls handleTitleMenuAction directly in a coroutine or builds a danger-toned
 * confirmation whose confirm action is DynamicConfig with code 2. Any other type opens a report
 * dialog whose positive button runs CardRow for the user.
 */
package app.profile.ui

import android.view.View
import android.widget.PopupWindow
import app.confirm.DynamicConfig
import androidx.appcompat.app.AlertDialog
import app.settings.ui.DialogTone
import app.settings.ui.LeaderboardConsentHelper
import com.solvifen.app.R
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class UserHomeMenuClickListener(
    private val popupWindow: PopupWindow,
    private val activity: UserHomeActivity,
    private val userId: Int,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                popupWindow.dismiss()
                // When blocked, the action runs with no confirmation.
                if (activity.isBlocked) {
                    activity.lifecycleScope.launch {
                        activity.handleTitleMenuAction(userId)
                    }
                } else {
                    // The confirm handler receives the same user id.
                    LeaderboardConsentHelper.createConsentDialog(
                        context = activity,
                        title = activity.getString(R.string.common_clear_cache),
                        message = activity.getString(R.string.dialog_clear_cache_message),
                        confirmText = activity.getString(R.string.dialog_clear_cache_confirm),
                        cancelText = activity.getString(R.string.action_cancel),
                        tone = DialogTone.DANGER,
                        onConfirm = DynamicConfig(activity, userId, 2)
                    )
                }
            }
            else -> {
                popupWindow.dismiss()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.profile_report_title)
                builder.setMessage(R.string.profile_report_placeholder)
                // Cancel only closes the dialog; the confirm button passes the user id to CardRow.
                builder.setNegativeButton(R.string.common_cancel, null).setPositiveButton(R.string.menu_refresh_api3, CardRow(activity, userId)).show()
            }
        }
    }
}
