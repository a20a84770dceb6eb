/*
 * Handles taps on the agency portal screen. Each button gets its own listener, and the action
 * number given at construction fixes what that listener does. Each instance captures the activity
 * and the UI snapshot it was built with, so it acts on the values shown when it was attached, not
 * on later state. Copy actions put text on the clipboard, and the link action opens a viewer
 * activity. The remaining action starts the password screen through the activity's result
 * launcher, passing host, username and broker as extras.
 */
package app.agency.portal

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import app.click.ClickThrottle
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity

// action 0 copies the host, 1 opens the portal link, 2 copies the username,
// anything else opens the password screen.
class AgencyPortalClickListener(
    private val activity: DordeMexPortalActivity,
    private val state: DordeMexPortalUi,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = activity
        val state = state
        when (action) {
            0 -> {
                val host = state.host
                if (!host.isBlank()) {
                    // A missing clipboard service turns the copy into a silent no-op, and a blank
                    // host skips it entirely.
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("agency_code", host))
                        // Android 13 and later show their own system confirmation when content is
                        // copied, so the toast appears only on older versions.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            Toast.makeText(activity, 2131887268, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            1 -> {
                val url = state.url
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Ignore repeated taps within 600 ms
                    val now = SystemClock.elapsedRealtime()
                    // The timestamp lives on ClickThrottle rather than on this instance, so it is
                    // shared with anything else that reads that field. Example: a last tap at
                    // 10,000 ms and now at 10,400 ms gives 400, which is under 600, so the tap is
                    // dropped and the stored time stays 10,000.
                    val last = ClickThrottle.lastClickTime
                    if (now - last >= 600L) {
                        ClickThrottle.lastClickTime = now
                        activity.startActivity(intent)
                    }
                } catch (e: ActivityNotFoundException) {
                    // With no app to handle the link, the URL is copied instead so the user can
                    // paste it elsewhere; a null or blank URL leaves nothing to copy.
                    if (!url.isNullOrBlank()) {
                        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(ClipData.newPlainText("agency_code", url))
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                Toast.makeText(activity, 2131887268, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }

            2 -> {
                val username = state.username
                if (!username.isNullOrBlank()) {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("agency_code", username))
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            Toast.makeText(activity, 2131887268, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            else -> {
                val host = state.host
                val username = state.username
                val intent = Intent(activity, DordeMexPortalPasswordActivity::class.java)
                    .putExtra("host", host)
                    .putExtra("username", username)
                    .putExtra("broker", state.broker)
                // Any exception thrown by the launch is caught and dropped, so a failed start does
                // not escape the click handler.
                runCatching {
                    activity.resultLauncher.launch(intent)
                }
            }
        }
    }
}
