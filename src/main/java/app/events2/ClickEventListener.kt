/*
 * Wraps a view's existing click listener so that each click first runs the original handler and
 * then logs the click. Logging builds a JSON record of the clicked view and the screen and posts
 * it as a CpHeartsTask through JsonSetParser. The view and its host are held through weak
 * references, so once either is collected the click is no longer logged. BelveRa.isTracked(this)
 * ends both click handling and logging early, and most failures are reported to BelveRa instead of
 * thrown.
 */
package app.events2

import android.view.View
import app.common.JsonSetParser
import app.belvera.BelveRa
import app.download.CpHeartsTask
import app.request.ViewListenerUtils
import app.text.StringChecks
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale

class ClickEventListener(
    view: View,
    hostView: View,
    activityName: String
) : View.OnClickListener {

    /**
     * Read from the view at construction; onClick forwards every click to it before logging, and
     * null means nothing is forwarded.
     */
    @JvmField
    val originalListener: View.OnClickListener? = ViewListenerUtils.getOnClickListener(view)
    @JvmField
    val hostViewRef = WeakReference(hostView)
    @JvmField
    val viewRef = WeakReference(view)
    /**
     * Lowercasing first lets the lowercase "activity" pattern match whatever case the activity
     * name used.
     */
    @JvmField
    val screenName: String = StringChecks.replace(activityName.lowercase(Locale.getDefault()), "activity", "")

    companion object {
        @JvmField
        val trackedViews = HashSet<Any>()
    }

    private fun logClick() {
        if (BelveRa.isTracked(this)) return
        var screen: String? = null
        var containerImageName: String? = null
        var jsonObj: JSONObject? = null
        try {
            val host = hostViewRef.get()
            val view = viewRef.get()
            // If either weak reference has been cleared, the click is silently not logged.
            if (host != null && view != null) {
                try {
                    screen = AvatarPlaceholder.getScreenName(view)
                    containerImageName = AutoScrollHandle.findPath(view, screen)
                    // When no path is found, or AgencyLookupState.matches accepts the path for
                    // this screen, logging stops before anything is built or posted.
                    if (containerImageName == null || AgencyLookupState.matches(containerImageName, screen)) {
                        return
                    }
                    jsonObj = JSONObject()
                    jsonObj.put("view", AvatarPlaceholder.describeView(host, view))
                    jsonObj.put("screenname", screenName)
                    // Checked again after the JSON is built, so the record is dropped if BelveRa
                    // began tracking this listener during the work above.
                    if (BelveRa.isTracked(this)) return
                } catch (e: Exception) {
                    // Failures while resolving the path or building the JSON are dropped without a
                    // report, unlike failures while posting below.
                    return
                }
                try {
                    JsonSetParser.post(CpHeartsTask(jsonObj, screen, this, containerImageName, 9))
                } catch (throwable: Throwable) {
                    BelveRa.report(throwable, this)
                }
            }
        } catch (throwable: Throwable) {
            BelveRa.report(throwable, this)
        }
    }

    override fun onClick(view: View) {
        if (BelveRa.isTracked(this)) return
        try {
            // The original listener runs first, so if it throws, logClick is skipped and the
            // exception is reported instead.
            if (originalListener != null) {
                originalListener.onClick(view)
            }
            logClick()
        } catch (e: Throwable) {
            BelveRa.report(e, this)
        }
    }
}
