package app.dordemex.brokers

import android.app.Activity
import android.app.AlertDialog
import androidx.activity.OnBackPressedCallback
import app.core.BackgroundPolicy
import app.dialogs.RechargeExitListener
import app.entertainment.room.GameWebFragment
import app.friendpicker.FriendPickerDialog
import app.overlay.OverlayController
import app.panes.BackAwareDialog
import app.panes.BackAwareSheet
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import com.solvifen.app.ui.MainActivity

/**
 * Back callback shared by several screens; [kind] selects which [target] it handles.
 */
class BrokerBackPressCallback : OnBackPressedCallback {

    val kind: Int

    val target: Any



    /**
     * Registered as enabled from the start.
     */
    constructor(target: Any, kind: Int) : super(true) {

        this.kind = kind

        this.target = target

    }



    /**
     * Always registered disabled; the flag's value is not read.
     */
    constructor(target: Any, kind: Int, startDisabled: Boolean) : super(false) {

        this.kind = kind

        this.target = target

    }



    override fun handleOnBackPressed() {

        when (kind) {

            0 -> {

                val activity = target as DordeMexAddBrokerActivity

                // Back first tries to return to the previous step; the screen closes only when
                // there is none.
                if (!activity.getViewModel().onBack()) {

                    activity.finish()

                }

            }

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

            2 -> (target as GameWebFragment).navigateBack()

            3 -> (target as BackAwareSheet).handleBack()

            4 -> (target as BackAwareDialog).handleBack()

            5 -> (target as ProfileRelationsActivity).closeSearch()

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

            7 -> (target as FriendPickerDialog).showFriendsView()

            8 -> {

                @Suppress("UNCHECKED_CAST")
                (target as (OnBackPressedCallback) -> Unit).invoke(this)

            }

            10 -> {

                val activity = target as RechargeWebViewActivity

                // While a payment is started but not completed, back asks for confirmation instead
                // of leaving.
                if (activity.paymentStarted && !activity.paymentCompleted) {

                    AlertDialog.Builder(activity).setTitle(2131890455).setMessage(2131890453)

                        .setNegativeButton(2131890454, null)

                        .setPositiveButton(2131890452, RechargeExitListener(activity, 6)).show()

                } else if (activity.binding.webView.canGoBack()) {

                    activity.binding.webView.goBack()

                } else {

                    activity.finish()

                }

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
