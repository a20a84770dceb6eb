package app.call.host

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.solvifen.app.R
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * The floating bubble of a call that was left open in the background: while [bubbleActive], every
 * screen but the call screen shows it over its content, at the spot the user dragged it to
 * ([savedX], [savedY]: fractions of the free area), and a tap brings the call screen back.
 */
object CallBubbleManager {
    /** Whether an ongoing call is minimized to the bubble (the call screen clears it while shown). */
    @JvmField
    @Volatile
    var bubbleActive = false

    /** The screen that hosts the bubble now, held weakly. */
    @JvmField
    var activityRef: Reference<Activity>? = null

    @JvmField
    var hasSavedPosition = false

    @JvmField
    var savedX = 1f

    @JvmField
    var savedY = 0.3f

    private const val TAG = "call_bubble_view"
    private const val CALL_SCREEN = "com.solvifen.app.feature.call.CallActivity"

    @JvmStatic
    fun dp(activity: Activity, value: Float): Float = value * activity.resources.displayMetrics.density

    /** Drops a host reference whose screen is gone. */
    @JvmStatic
    fun prepare() {
        val host = activityRef?.get()
        if (host != null && (host.isFinishing || host.isDestroyed)) activityRef = null
    }

    /** Adds the (hidden) bubble to the screen's content once. */
    @JvmStatic
    fun attach(activity: Activity) {
        val content = activity.findViewById<ViewGroup?>(android.R.id.content) ?: return
        if (content.findViewWithTag<View?>(TAG) != null) return
        val size = dp(activity, 64f).toInt()
        val bubble = ImageView(activity)
        bubble.tag = TAG
        bubble.setImageResource(R.drawable.bg_call_bubble)
        bubble.contentDescription = activity.getString(R.string.call_bubble_return)
        bubble.visibility = View.GONE
        bubble.setOnClickListener {
            val intent = Intent().setClassName(activity.packageName, CALL_SCREEN)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(intent)
        }
        bubble.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> place(activity, v) }
        content.addView(bubble, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.START))
    }

    /** Makes [activity] the host and shows or hides its bubble by [bubbleActive]. */
    @JvmStatic
    fun bindHost(activity: Activity) {
        activityRef = WeakReference(activity)
        if (bubbleActive) showBubble(activity) else dismissBubble(activity)
    }

    @JvmStatic
    fun showBubble(activity: Activity) {
        attach(activity)
        bubbleOf(activity)?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun dismissBubble(activity: Activity) {
        bubbleOf(activity)?.visibility = View.GONE
    }

    private fun bubbleOf(activity: Activity): View? =
        activity.findViewById<ViewGroup?>(android.R.id.content)?.findViewWithTag(TAG)

    /** Puts the bubble at the saved fractions, one margin inside its parent (right edge if none saved). */
    private fun place(activity: Activity, bubble: View) {
        val parent = bubble.parent as? ViewGroup ?: return
        val margin = dp(activity, 8f)
        val right = parent.width - bubble.width - margin
        val bottom = parent.height - bubble.height - margin
        val maxX = Math.max(1f, right - margin)
        val maxY = Math.max(1f, bottom - margin)
        val x = (if (hasSavedPosition) savedX else 1f).coerceIn(0f, 1f) * maxX + margin
        val y = savedY.coerceIn(0f, 1f) * maxY + margin
        bubble.x = if (right >= margin) x.coerceIn(margin, right) else margin
        bubble.y = if (bottom >= margin) y.coerceIn(margin, bottom) else margin
    }
}
