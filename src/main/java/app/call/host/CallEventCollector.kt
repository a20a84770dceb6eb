package app.call.host

import com.solvifen.app.feature.call.CallActivity
import kotlinx.coroutines.flow.collectLatest

/** Collects [CallManager.callEvents] and renders each overlay bubble. */
internal suspend fun CallActivity.collectCallEvents() {
    // collectLatest cancels an unfinished render when a newer bubble arrives.
    CallManager.callEvents.collectLatest { bubble -> if (bubble is BubbleView) renderCallOverlay(bubble) }
}
