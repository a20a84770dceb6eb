/*
 * Decides when the room screen's first UI is revealed and makes sure the reveal happens once.
 * retryReveal checks the deps flags, applies a WebSocket-or-1.5-second rule, counts attempts and,
 * once ten are counted, calls revealUi directly. revealUi sets the revealed flag first, logs
 * create-to-first-UI timing, cancels the loader timeout job, hides the overlay and drains queued
 * entrance effects. updateLabelVisibility reads loaderShown, which connectionTimeoutToast and
 * revealUi set, and retries on animation frames until the host seat view exists.
 */
package app.voice.room3

import android.view.View
import app.ui.loading.LoadingOverlayHelper
import app.user.UserInfo
import app.util5.PathParser
import app.voice.room.PendingActionRunnable

class InitialRevealController(
    val deps: SeatStateDeps
) {
    /**
     * Null means neither the reveal nor the timeout has run, so updateLabelVisibility does
     * nothing; both paths set it to true.
     */
    var loaderShown: Boolean? = null
    /**
     * Counts frame reposts made by updateLabelVisibility; it is capped at 12 and never reset here.
     */
    var postAttempts = 0

    fun retryReveal() {
        if ((deps.initialUiRevealedProvider() as Boolean) || !(deps.initialStateAppliedProvider() as Boolean) || !(deps.isRoomRootInitialized() as Boolean)) return
        val now = android.os.SystemClock.elapsedRealtime()
        val createStartedAt = (deps.createStartedAtElapsedMsProvider() as Number).toLong()
        val waited = now - createStartedAt
        // Reveal once WS is connected or at least 1.5s have passed since create.
        val isWsConnected = deps.wsIsConnected() as Boolean
        if (!isWsConnected) {
            // Example: not connected, start 10000 ms, now 11200 ms gives waited 1200, below 1500,
            // so it returns; a start time of zero or less blocks until the socket connects.
            if (createStartedAt <= 0L || waited < 1500L) {
                return
            }
        }
        val root = deps.roomRootProvider.activity.roomRoot
        // After ten counted attempts it stops posting and reveals immediately.
        if ((deps.initialRevealAttemptsProvider() as Number).toInt() >= 10) {
            revealUi()
            return
        }
        // The counter lives in deps and is incremented before each post.
        deps.setInitialRevealAttempts((deps.initialRevealAttemptsProvider() as Number).toInt() + 1)
        root.post(
            PendingActionRunnable(root, this, createStartedAt, 3)
        )
    }

    fun revealUi() {
        if (deps.initialUiRevealedProvider() as Boolean) return
        // Set before anything else so a repeat call returns at the guard above.
        deps.setInitialUiRevealed(true)
        val nowMs = android.os.SystemClock.elapsedRealtime()
        // A value of -1 means no start time was recorded and skips the log; for example start 5000
        // and now 7600 logs 2600 against the 2400 budget.
        val createToFirstUiMs =
            if ((deps.createStartedAtElapsedMsProvider() as Number).toLong() > 0L) nowMs - (deps.createStartedAtElapsedMsProvider() as Number).toLong() else -1L
        if (createToFirstUiMs >= 0L) {
            PathParser.logTiming(
                "lifecycle",
                "create_to_first_ui_ms",
                createToFirstUiMs,
                2400L,
                "room=" + deps.lastRoomIdProvider()
            )
        }
        // Cancel timeout loader if still running.
        deps.initialLoaderTimeoutJobProvider.activity.profileJob?.cancel(null)
        deps.setInitialLoaderTimeoutJob(null)
        // Hide loader overlay if it was shown.
        try {
            LoadingOverlayHelper.hideLoading(deps.progressOverlayViewProvider.activity.progressOverlayView)
        } catch (e: Exception) {
        }
        loaderShown = true
        updateLabelVisibility()
        // Start queued entrance effects now that the room is visible.
        val rid = (deps.lastRoomIdProvider() as Number).toInt()
        val m = deps.entranceOrchestrator
        m.running = true
        // Without an effect controller the queue is left untouched; each enqueue failure is
        // ignored so one bad entry does not stop the drain.
        if (m.effectController != null) {
            m.callback.onRoomRevealed(rid)
            while (m.queue.isNotEmpty()) {
                try {
                    m.effectController?.enqueue(m.queue.removeFirst() as UserInfo)
                } catch (e: Exception) {
                }
            }
        }
    }

    fun updateLabelVisibility() {
        val shown = loaderShown ?: return
        if (!(deps.isHostSeatViewInitialized() as Boolean)) {
            // Gives up after 12 frames or when there is no root view to post on.
            if (postAttempts >= 12 || !(deps.isRoomRootInitialized() as Boolean)) return
            postAttempts++
            deps.roomRootProvider.activity.roomRoot.postOnAnimation { updateLabelVisibility() }
            return
        }
        val seat = deps.hostSeatViewProvider.activity.hostSeatView
        // INVISIBLE keeps the label's layout space, unlike GONE.
        seat?.labelBlockView?.visibility =
            if (shown) View.VISIBLE else View.INVISIBLE
    }
}
