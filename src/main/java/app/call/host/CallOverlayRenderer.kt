package app.call.host

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.solvifen.app.feature.call.CallActivity

/**
 * Shows an overlay bubble when it belongs to the current call,
 * creating the overlay handle on first use.
 */
internal fun CallActivity.renderCallOverlay(bubble: BubbleView) {
    val active = CallManager.callState.value
    // Bubbles for another call, or arriving when no call exists, are ignored.
    if (active == null || active.callId != bubble.callId) return
    // The overlay handle is made once and reused, so later bubbles share one overlay.
    val handle = callHandle ?: ImageView(this).also {
        val size = (160 * resources.displayMetrics.density).toInt()
        binding.pager.addView(it, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        callHandle = it
    }
    // The gift's icon shows at the centre, then fades out.
    handle.animate().cancel()
    handle.alpha = 1f
    Glide.with(handle).load(bubble.animationUrl?.takeIf { bubble.animationType != "png" && it.endsWith(".gif") } ?: bubble.icon).into(handle)
    handle.animate().alpha(0f).setStartDelay(1800L).setDuration(400L).start()
}
