/*
 * Handles a click by opening a URL, optionally after first asking Play for update info. On that
 * path the URL open is wrapped in DelayedInvoker and given to ActionDispatcher on success, or
 * invoked directly if the info request fails.
 */
package app.update

import android.view.View
import app.vip.center.ActionDispatcher
import app.bridge.DelayedInvoker
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentActivity

/** Opens the update target page; when [requiresLogin] is set, the Play update check runs first and falls back to the page. */
internal class UpdateClickListener(private val requiresLogin: Boolean, private val activity: FragmentActivity, private val launcher: ActivityResultLauncher<IntentSenderRequest>, private val url: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!requiresLogin) { ActivityLinks.openUrl(activity, url); return }
        val uri = url
        // The open action is deferred so both async outcomes of the Play task can share it.
        val openTarget = DelayedInvoker(activity, 19, uri)
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        val infoTask = appUpdateManager.appUpdateInfo
        infoTask.addOnSuccessListener { ActionDispatcher(openTarget, appUpdateManager, launcher)(it) }
        // A failed info request still opens the target page.
        infoTask.addOnFailureListener { openTarget() }
    }
}
