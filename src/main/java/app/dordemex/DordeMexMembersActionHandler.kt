package app.dordemex

import android.content.Intent
import android.os.SystemClock
import app.click.ClickThrottle
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity

// Kind 0 opens the invite screen as owner, any other kind resets the members filter.
internal class DordeMexMembersActionHandler(
    private val kind: Int,
    private val activity: DordeMexMembersActivity,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val intent =
                    Intent(activity, DordeMexInviteActivity::class.java)
                        .putExtra("role", "owner")
                        .putExtra("query", null as String?)
                // Taps within 600 ms of the previous launch are ignored.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // The debounce time is shared through ClickThrottle, so a recent tap elsewhere
                // also blocks this launch.
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
            }
            else -> {
                // Resetting goes back to the whole-agency filter.
                activity.viewModel.setFilter(AllMembersFilter)
            }
        }
    }
}
