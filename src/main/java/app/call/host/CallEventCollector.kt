package app.call.host

import com.solvifen.app.feature.call.CallActivity
import kotlinx.coroutines.flow.collectLatest

/** Collects [CallManager.bubbleEvents] and renders each overlay bubble. */
internal suspend fun CallActivity.collectCallEvents() {
    // collectLatest cancels an unfinished render when a newer bubble arrives.
    CallManager.bubbleEvents.collectLatest { bubble -> renderCallOverlay(bubble) }
}
