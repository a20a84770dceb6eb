package app.call.host

import com.solvifen.app.feature.call.CallActivity
import kotlinx.coroutines.flow.collectLatest

/** Collects [CallManager.callState] and renders every state onto the call screen. */
internal suspend fun CallActivity.collectCallState() {
    // collectLatest drops a render still in progress when a newer state arrives, so the screen
    // always moves to the latest state.
    CallManager.callState.collectLatest { active -> renderCallState(active) }
}
