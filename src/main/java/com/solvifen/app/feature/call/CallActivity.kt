package com.solvifen.app.feature.call

import app.core.refresh.BaseActivity

/**
 * The one-to-one call screen, opened by CallManager.launchCallActivity and the call notification
 * (single top, brought to front). BaseActivity keeps the call bubble off while it is shown and
 * gives it light status bar icons off. Its parts in app/call/host (CallStateRenderer,
 * CallOverlayRenderer, CallEventCollector …) join it as they compile: see docs/base-activity.md.
 */
class CallActivity : BaseActivity() {
    /** Leaves the call screen; an ongoing call stays and its bubble shows on the next screen. */
    fun closeActivity() {
        finish()
    }
}
