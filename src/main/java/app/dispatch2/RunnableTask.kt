/*
 * Runs one of several small UI or WebView actions chosen by the integer kind, casting target to
 * the type that kind expects. Each instance is a Runnable, so the action happens whenever run is
 * invoked, not at construction. A kind not listed does nothing, and a target of the wrong type for
 * its kind throws ClassCastException when run.
 */
package app.dispatch2

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import app.battle.intro.MomentBannerView
import app.battle.intro.OverlayContainer
import app.entertainment.room.GameWebFragment2
import app.h5.bridge.H5JsBridge
import app.crash.CrashReporter
import com.solvifen.app.feature.auth.LoginActivity
import app.update.UpdateCheckAction
import com.solvifen.app.feature.auth.LoginHeroPulseView
import com.solvifen.app.feature.profile.specialid.SpecialIdCodeInput
import kotlinx.coroutines.launch
import cybeza.RoomFieldEditSheet

class RunnableTask(val target: Any, val kind: Int) : Runnable {

    /**
     * The fragment argument is not kept; only the WebView is stored, under kind 8.
     */
    constructor(fragment: GameWebFragment2, webView: WebView) : this(webView, 8)

    override fun run() {
        when (kind) {
            8 -> {
                val webView = target as WebView
                // The script calls updateCoin only if the page defines it and swallows its own
                // errors; the catch here handles failures of the evaluateJavascript call itself.
                try {
                    webView.evaluateJavascript(
                        "(function(){try{if(typeof updateCoin==='function'){updateCoin();}}catch(e){}})();",
                        null
                    )
                } catch (e: Throwable) {
                    CrashReporter.report(e)
                }
            }
            13 -> (target as MomentBannerView).visibility = View.GONE
            14 -> (target as OverlayContainer).visibility = View.GONE
            16 -> {
                val activity = target as LoginActivity
                // Skips the update check once the activity is finishing or destroyed, since its
                // lifecycleScope would be cancelled or about to be.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val launcher = activity.loginLauncher
                    activity.lifecycleScope.launch(block = UpdateCheckAction(activity, launcher, null))
                }
            }
            17 -> (target as LoginHeroPulseView).invalidate()
            26 -> (target as H5JsBridge).activity.finish()
            // Slides the input back to translationX 0 over 50 ms.
            27 -> (target as SpecialIdCodeInput).animate().translationX(0.0f).setDuration(50L).start()
            28 -> {
                val sheet = target as RoomFieldEditSheet
                val inputMethodManager = sheet.requireContext().getSystemService(InputMethodManager::class.java)
                // getSystemService can return null, in which case the keyboard is simply not
                // requested.
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(sheet.input, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }
}
