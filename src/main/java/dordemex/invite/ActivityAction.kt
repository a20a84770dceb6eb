/*
 * Runs one of two screen actions chosen by kind: reading the role from the launching intent, or
 * opening the invite screen for the current role.
 */
package dordemex.invite

import app.click.ClickThrottle
import android.content.Intent
import android.os.SystemClock
import agency.AgencyRole
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity

class ActivityAction(
  private val activity: DordeMexInvitesActivity,
  private val kind: Int,
) : () -> Any {
  override fun invoke(): Any = when (kind) {
    0 -> {
      // If fromWire yields null, including a missing extra, the role falls back to OWNER.
      AgencyRole.fromWire(activity.intent.getStringExtra("role"))
        ?: AgencyRole.OWNER
    }
    else -> {
      val intent = Intent(activity, DordeMexInviteActivity::class.java).putExtra("role", activity.role.role)
        .putExtra("query", null as String?)
      // Ignore launches within 600 ms of the previous one
      val now = SystemClock.elapsedRealtime()
      // lastClickTime is shared through ClickThrottle; a tap 400 ms after the last launch is
      // dropped and leaves the stamp unchanged.
      if (now - ClickThrottle.lastClickTime >= 600L) {
        ClickThrottle.lastClickTime = now
        activity.startActivity(intent)
      }
      Unit
    }
  }
}
