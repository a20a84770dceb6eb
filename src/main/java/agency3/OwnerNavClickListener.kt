/*
 * Click handler for the owner screen's navigation buttons: the action index picks the target
 * activity. Every launch except action 1 goes through a shared throttle.
 */
package agency3

import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity
import com.solvifen.app.feature.settings.ui.help.HelpCenterActivity
import app.click.ClickThrottle

internal class OwnerNavClickListener(
    private val activity: DordeMexOwnerActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 0 opens invites with role owner; 2 to 6 open earnings, members, brokers, add-broker and
        // portal; any other value opens the help center.
        when (action) {
            0 -> launch(
                Intent(
                    activity,
                    DordeMexInvitesActivity::class.java,
                ).putExtra("role", "owner"),
            )
            // Not throttled here.
            1 -> activity.openInvite()
            2 -> launch(Intent(activity, DordeMexEarningsActivity::class.java))
            3 -> launch(Intent(activity, DordeMexMembersActivity::class.java))
            4 -> launch(Intent(activity, DordeMexBrokersActivity::class.java))
            5 -> launch(Intent(activity, DordeMexAddBrokerActivity::class.java))
            6 -> launch(Intent(activity, DordeMexPortalActivity::class.java))
            else -> launch(Intent(activity, HelpCenterActivity::class.java))
        }
    }

    // Ignores launches that come within 600 ms of the previous one.
    private fun launch(intent: Intent) {
        // elapsedRealtime is monotonic, so wall-clock changes don't affect the window.
        val now = SystemClock.elapsedRealtime()
        // The timestamp lives in ClickThrottle, so all instances of this listener share one
        // window, and it moves only when a launch is accepted.
        if (now - ClickThrottle.lastClickTime >= 600L) {
            ClickThrottle.lastClickTime = now
            activity.startActivity(intent)
        }
    }
}
