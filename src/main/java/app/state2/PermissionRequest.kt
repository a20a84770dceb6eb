/*
 * Holds four untyped slots that serve one of two uses: a binding over a layout with three text
 * views, or a runtime permission requester tied to an activity. In binding use, bindViews fills
 * the slots with the root and its children. In permission use, the activity constructor registers
 * a result launcher, and ensurePermission either reports an existing grant or launches one request
 * at a time.
 */
package app.state2

import com.solvifen.app.R
import androidx.viewbinding.ViewBindings
import app.core.refresh.BaseActivity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.model.DelegatingHandler
import androidx.activity.result.contract.ActivityResultContracts
import app.vip.center.SwitchFunction
import androidx.core.content.ContextCompat
import androidx.activity.result.ActivityResultLauncher
import app.ui.core.ViewProvider

class PermissionRequest : ViewProvider {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    companion object {
        @JvmStatic
        fun bindViews(view: View): PermissionRequest {
            // id follows the lookup in progress, so if tv1 is missing the error names tv1 rather
            // than tvExpire.
            var id = R.id.tvExpire
            val startDateText = ViewBindings.findChildViewById(view, R.id.tvExpire) as TextView?
            if (startDateText != null) {
                id = R.id.tv1
                val durationText = ViewBindings.findChildViewById(view, R.id.tv1) as TextView?
                if (durationText != null) {
                    id = R.id.tv2
                    val textView3 = ViewBindings.findChildViewById(view, R.id.tv2) as TextView?
                    if (textView3 != null) {
                        // In binding use, first is the root LinearLayout and second to fourth are
                        // the three TextViews.
                        return PermissionRequest(view as LinearLayout, startDateText, durationText, textView3)
                    }
                }
            }

            val widgetView = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(widgetView))
        }

    }

    override fun getView(): View = first as LinearLayout

    /**
     * In permission use, first is the permission name, second the activity, third the pending
     * request and fourth the launcher.
     */
    fun ensurePermission(onGranted: () -> Unit, onFinish: (Boolean) -> Unit) {
        val baseActivity = second as BaseActivity
        val permission = first as String

        // 0 is PackageManager.PERMISSION_GRANTED, so an existing grant calls onGranted without
        // launching anything.
        if (ContextCompat.checkSelfPermission(baseActivity, permission) == 0) {
            onGranted()
            return
        }
        // A non-null third marks a request in flight, so further calls do nothing until it is
        // cleared.
        if ((third as SwitchFunction?) == null) {
            third = SwitchFunction(onGranted, onFinish, this, 6)

            val result = runCatching {
                (fourth as ActivityResultLauncher<String>).launch(permission, null)
            }
            // Clearing third after a failed launch lets a later call try again, and onFinish
            // reports false.
            if (result.exceptionOrNull() != null) {
                third = null
                onFinish(false)
            }
        }
    }

    /**
     * registerForActivityResult is called here, during construction, because the activity must
     * register before it reaches the started state.
     */
    constructor(activity: BaseActivity, permission: String) {
        second = activity
        first = permission
        fourth = activity.registerForActivityResult(ActivityResultContracts.RequestPermission(), DelegatingHandler(this, 2)::onActivityResult) as ActivityResultLauncher<String>
    }

    constructor()
}
