package app.dispatch2

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import app.battle.intro.BadgeView2
import app.battle.intro.OverlayContainer
import app.entertainment.room.GameWebFragment2
import app.h5.bridge.H5JsBridge
import app.crash.CrashReporter
import app.voice.room2.ArenaStageController
import app.voice.room2.BattleEventHandler
import com.solvifen.app.feature.auth.LoginActivity
import app.update.UpdateCheckAction
import com.solvifen.app.feature.auth.LoginHeroPulseView
import com.solvifen.app.feature.profile.specialid.SpecialIdCodeInput
import kotlinx.coroutines.launch
import cybeza.RoomFieldEditSheet

/**
 * Runs one of several unrelated actions on target, chosen by kind; target must be the type that
 * branch casts to, or run throws ClassCastException.
 */
class RunnableTask(val target: Any, val kind: Int) : Runnable {

    /**
     * Posts the coin refresh script (kind 8) to the given WebView; the fragment is not kept.
     */
    constructor(fragment: GameWebFragment2, webView: WebView) : this(webView, 8)

    override fun run() {
        when (kind) {
            2 -> {
                val controller = target as ArenaStageController
                val spec = controller.lastMetrics
                // Nothing happens until both a layout spec exists and the views are ready, so an
                // early post is a no-op.
                if (spec != null && controller.attached) {
                    controller.stageView?.layoutSpec = spec
                    controller.giftFeedView?.layoutSpec = spec
                    controller.momentsView?.layoutSpec = spec
                    val alignedView = controller.alignedView
                    if (alignedView != null) {
                        val anchorView = controller.anchorView
                        if (anchorView != null) {
                            // Move the aligned view vertically onto the anchor's window position
                            val anchorLocation = IntArray(2)
                            val alignedLocation = IntArray(2)
                            anchorView.getLocationInWindow(anchorLocation)
                            alignedView.getLocationInWindow(alignedLocation)
                            // Adds the window-space gap, so if the anchor sits at y=640 and the
                            // aligned view at y=600, translationY grows by 40.
                            alignedView.translationY = alignedView.translationY + (anchorLocation[1] - alignedLocation[1])
                        }
                    }
                    val deps = controller.deps
                    val renderer = deps.seatRenderer()
                    if (renderer != null) {
                        renderer.rowListener = BattleEventHandler(controller, 1)
                        val rowCount = renderer.rowCount
                        // With no rows there is nothing to animate, and seatViewsForRow is never
                        // called with 0.
                        if (rowCount > 0) {
                            renderer.seatAnimator.animateSeats(
                                renderer.seatViewsForRow(rowCount),
                                renderer::seatViewsForRow
                            )
                        }
                    }
                    // Height is passed as bottom minus top of the spec, e.g. top 100 and bottom
                    // 460 gives 360.
                    deps.onStageHeightChanged(spec.bottom - spec.top)
                    controller.applyStageMode(deps.room.stage.mode)
                }
            }
            8 -> {
                val webView = target as WebView
                try {
                    // The script checks that updateCoin exists and swallows its own errors, so a
                    // page without it does nothing.
                    webView.evaluateJavascript(
                        "(function(){try{if(typeof updateCoin==='function'){updateCoin();}}catch(e){}})();",
                        null
                    )
                } catch (e: Throwable) {
                    CrashReporter.report(e)
                }
            }
            13 -> (target as BadgeView2).visibility = View.GONE
            14 -> (target as OverlayContainer).visibility = View.GONE
            16 -> {
                val activity = target as LoginActivity
                // A finishing or destroyed activity gets no update check.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val launcher = activity.loginLauncher
                    activity.lifecycleScope.launch(block = UpdateCheckAction(activity, launcher, null))
                }
            }
            17 -> (target as LoginHeroPulseView).invalidate()
            26 -> (target as H5JsBridge).activity.finish()
            27 -> (target as SpecialIdCodeInput).animate().translationX(0.0f).setDuration(50L).start()
            28 -> {
                val sheet = target as RoomFieldEditSheet
                val inputMethodManager = sheet.requireContext().getSystemService(InputMethodManager::class.java)
                if (inputMethodManager != null) {
                    // Skipped quietly when no input method manager is available.
                    inputMethodManager.showSoftInput(sheet.input, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }
}
