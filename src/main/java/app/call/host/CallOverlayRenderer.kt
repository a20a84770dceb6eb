package app.call.host

import androidx.lifecycle.lifecycleScope
import app.ui.binding.ItemRowBinding
import com.solvifen.app.feature.call.CallActivity

/**
 * Shows an overlay bubble when it belongs to the current call,
 * creating the overlay handle on first use.
 */
internal fun CallActivity.renderCallOverlay(bubble: BubbleView) {
    val active = CallManager.callState.value
    // Bubbles for another call, or arriving when no call exists, are ignored.
    if (active == null || active.callId != bubble.bubbleId) return
    // The overlay handle is made once and reused, so later bubbles share one overlay.
    val handle = callHandle ?: ItemRowBinding(
        activity = this@renderCallOverlay,
        scope = this@renderCallOverlay.lifecycleScope,
        root = binding.pager,
    ).also { callHandle = it }
    handle.show(
        bubble.x, bubble.y, bubble.width, bubble.height,
        bubble.isMine, bubble.text,
    )
}
