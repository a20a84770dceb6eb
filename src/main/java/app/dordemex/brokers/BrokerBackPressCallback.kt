/*
 * Runs a different back action for each kind, casting target to the type that kind implies. A
 * mismatched target throws ClassCastException. Kinds without a branch do nothing, yet while
 * enabled they still consume the press.
 */
package app.dordemex.brokers

import android.app.AlertDialog
import androidx.activity.OnBackPressedCallback
import android.webkit.WebView
import app.entertainment.room.GameWebFragment
import app.friendpicker.FriendPickerDialog
import app.entertainment.room.BaishunGameSheet
import app.region.coroutine.DialogClickListener
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity

/**
 * Back callback shared by several screens; [kind] selects which [target] it handles.
 */
class BrokerBackPressCallback : OnBackPressedCallback {

    val kind: Int

    val target: Any



    /**
     * Starts enabled, so it receives back presses as soon as it is registered.
     */
    constructor(target: Any, kind: Int) : super(true) {

        this.kind = kind

        this.target = target

    }



    /**
     * Always starts disabled, so isEnabled must be set to true before presses reach it.
     */
    constructor(target: Any, kind: Int, startDisabled: Boolean) : super(false) {

        this.kind = kind

        this.target = target

    }



    override fun handleOnBackPressed() {

        when (kind) {

            0 -> {

                val activity = target as DordeMexAddBrokerActivity

                // onBack returning false means the view model had nothing to unwind, so the screen
                // closes.
                if (!activity.getViewModel().onBack()) {

                    activity.finish()

                }

            }

            2 -> (target as GameWebFragment).navigateBack()

            3 -> {

                // The game sheet's page goes back first; the sheet closes when it has no history.
                val sheet = target as BaishunGameSheet
                // A null binding or a non-WebView view falls through to dismissing the sheet.
                val web = sheet.binding?.webView as? WebView
                if (web != null && web.canGoBack()) web.goBack() else sheet.dismissAllowingStateLoss()

            }

            5 -> (target as ProfileRelationsActivity).closeSearch()

            7 -> (target as FriendPickerDialog).showFriendsView()

            8 -> {

                // Hands this callback to the lambda, so the lambda can disable or remove it
                // itself.
                @Suppress("UNCHECKED_CAST")
                (target as (OnBackPressedCallback) -> Unit).invoke(this)

            }

            10 -> {

                val activity = target as RechargeWebViewActivity

                // While a payment has started but not completed, leaving needs confirmation. The
                // null negative listener only closes the dialog, and the positive button runs
                // DialogClickListener kind 6.
                if (activity.paymentStarted && !activity.paymentCompleted) {

                    AlertDialog.Builder(activity).setTitle(2131890455).setMessage(2131890453)

                        .setNegativeButton(2131890454, null)

                        .setPositiveButton(2131890452, DialogClickListener(activity, 6)).show()

                } else if (activity.binding.webView.canGoBack()) {

                    // Page history is walked back before the activity is allowed to finish.
                    activity.binding.webView.goBack()

                } else {

                    activity.finish()

                }

            }

        }

    }

}
