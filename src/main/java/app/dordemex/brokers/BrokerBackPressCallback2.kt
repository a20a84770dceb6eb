package app.dordemex.brokers

import android.app.Activity
import androidx.activity.OnBackPressedCallback
import app.core.BackgroundPolicy
import app.overlay.OverlayController
import app.panes.BackAwareDialog
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import com.solvifen.app.ui.MainActivity

/**
 * The kinds of [BrokerBackPressCallback] that another version built (1, 4, 6, 11 and the overlay default): the
 * voice background picker's result, a back-aware dialog, the H5 page's skipped web history, the main screen's
 * background policy and an overlay controller, each naming classes or members that only that version has. No
 * file constructs these kinds (the build's files construct 0, 2, 3, 5, 7 and 10). Kept out of the build, under
 * its own name so the two never meet.
 */
class BrokerBackPressCallback2(val target: Any, val kind: Int) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {

        when (kind) {

            1 -> {

                val activity = target as LantaRenBackgroundActivity

                // While busy, back is swallowed and the screen stays open.
                if (!activity.busy) {

                    val result = activity.resultIntent

                    // A result is set only when one exists; otherwise the activity finishes
                    // without setting one.
                    if (result != null) {

                        activity.setResult(Activity.RESULT_OK, result)

                    }

                    activity.finish()

                }

            }

            4 -> (target as BackAwareDialog).handleBack()

            6 -> {

                val activity = target as H5WebViewActivity

                // With web history skipped, back always closes the page.
                if (!activity.skipWebHistory) {

                    if (activity.binding.webView.canGoBack()) {

                        activity.binding.webView.goBack()

                        // Returns so a back step inside the page does not also finish the
                        // activity.
                        return

                    }

                }

                activity.finish()

            }

            11 -> {

                val keepInBackground = BackgroundPolicy.keepInBackground()

                val activity = target as MainActivity

                // The task goes to the background when allowed; if that fails, the activity
                // finishes.
                if (keepInBackground) {

                    if (!activity.moveTaskToBack(true)) {

                        activity.finish()

                    }

                } else {

                    // Disabled while dispatching so the press reaches the next callback.
                    isEnabled = false

                    activity.onBackPressedDispatcher.onBackPressed()

                    // Re-enabled right away so the next back press reaches this callback again.
                    isEnabled = true

                }

            }

            else -> {

                val controller = target as OverlayController

                // A busy overlay ignores back.
                if (!controller.state.busy) {

                    controller.dismiss()

                }

            }

        }

    }

}
