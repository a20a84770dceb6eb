package agency2

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import app.click.ClickThrottle
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity

/**
 * Click listener for the entry screen's cards: [kind] picks the owner, broker or host center screen.
 * A launch is skipped when the last one was less than 600 ms ago.
 */
internal class EntryNavClickListener(private val activity: DordeMexEntryActivity, private val kind: Int) : View.OnClickListener {

    /**
     * Kind 0 opens the owner screen, 1 the broker screen, and any other value the host center. An
     * unknown kind therefore lands on the host center.
     */
    override fun onClick(view: View) {
        val context: Activity = this.activity
        when (kind) {
            0 -> {
                val initialTab = DordeMexEntryActivity.initialTab
                val intent = Intent(context, DordeMexOwnerActivity::class.java)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // The 600 ms gate is shared through ClickThrottle.lastClickTime, so a tap here is
                // also blocked by any other launch that set it. elapsedRealtime is used because it
                // never jumps when the wall clock changes.
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600) {
                    // The time is stored only when a launch goes through, so a skipped tap does
                    // not push the window forward.
                    ClickThrottle.lastClickTime = elapsedRealtime
                    context.startActivity(intent)
                    return
                }
                return
            }
            1 -> {
                val initialTab = DordeMexEntryActivity.initialTab
                val intent = Intent(context, DordeMexBrokerActivity::class.java)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    context.startActivity(intent)
                    return
                }
                return
            }
            else -> {
                val initialTab = DordeMexEntryActivity.initialTab
                val intent = Intent(context, MiroLixActivity::class.java)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    context.startActivity(intent)
                    return
                }
                return
            }
        }
    }
}
