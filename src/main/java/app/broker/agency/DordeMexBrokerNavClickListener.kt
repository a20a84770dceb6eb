/*
 * Handles taps on the broker screen's navigation items, choosing the action by the page index
 * fixed at construction. Page 1 asks the view model to refresh. The other pages start an activity:
 * 0 opens invites with role "broker", 2 opens earnings, 3 opens members, and any other value opens
 * the portal. Screen opens share one last-click time in ClickThrottle, so a tap soon after any
 * screen opened through that throttle is ignored.
 */
package app.broker.agency

import android.content.Intent
import android.os.SystemClock
import android.view.View
import app.click.ClickThrottle
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity

class DordeMexBrokerNavClickListener(
    private val activity: DordeMexBrokerActivity,
    private val page: Int,
) : View.OnClickListener {

    // Screens are only opened if the last click was at least 600 ms ago.
    override fun onClick(view: View) {
        when (page) {
            0 -> {
                val intent = Intent(activity, DordeMexInvitesActivity::class.java)
                    .putExtra("role", "broker")
                val now = SystemClock.elapsedRealtime()
                // Example: if the last click was at 10,000 ms and now is 10,450 ms, the gap is
                // 450, which is under 600, so nothing opens.
                if (now - ClickThrottle.lastClickTime >= 600L) {
                    // The time is stored only when a screen actually opens, so ignored taps do not
                    // extend the wait.
                    ClickThrottle.lastClickTime = now
                    activity.startActivity(intent)
                }
            }
            // Refresh is not throttled and leaves lastClickTime unchanged.
            1 -> activity.viewModel.refresh()
            2 -> {
                val intent = Intent(activity, DordeMexBrokerEarningsActivity::class.java)
                val now = SystemClock.elapsedRealtime()
                if (now - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = now
                    activity.startActivity(intent)
                }
            }
            3 -> {
                val intent = Intent(activity, DordeMexBrokerMembersActivity::class.java)
                val now = SystemClock.elapsedRealtime()
                if (now - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = now
                    activity.startActivity(intent)
                }
            }
            else -> {
                // Any page outside 0 to 3, including negative values, opens the portal.
                val intent = Intent(activity, DordeMexPortalActivity::class.java)
                val now = SystemClock.elapsedRealtime()
                if (now - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = now
                    activity.startActivity(intent)
                }
            }
        }
    }
}
