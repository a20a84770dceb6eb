package app.dordemex.brokers

import android.app.Activity
import android.app.AlertDialog
import androidx.activity.OnBackPressedCallback
import androidx.activity.BackEventCompat
import app.actions.PendingCommitAction
import app.core.BackgroundPolicy
import app.dialogs.RechargeExitListener
import app.fragments.BackAwareFragment
import app.overlay.OverlayController
import app.panes.BackAwareDialog
import app.panes.BackAwarePane
import app.panes.BackAwareSheet
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import com.solvifen.app.ui.MainActivity
import java.util.Objects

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



    /**
     * Only kind 9 reacts to a cancelled back gesture; every other kind ignores it.
     */
    override fun handleOnBackCancelled() {

        when (kind) {

            9 -> {

                val manager = target as androidx.fragment.app.FragmentManager

                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(3)) {

                    Objects.toString(manager)

                }

                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(3)) {

                    Objects.toString(manager.h_3)

                }

                val transitioningOp = manager.h_3

                if (transitioningOp != null) {

                    transitioningOp.r = false

                    transitioningOp.d()

                    val op = manager.h_3

                    val action = PendingCommitAction(manager, 5)

                    // The listener list on the operation is created lazily before the commit
                    // action is added.
                    if (op.p == null) {

                        op.p = ArrayList()

                    }

                    op.p.add(action)

                    manager.h_3.e(false, true)

                    // The flag is held true only for the D call and reset right after.
                    manager.i = true

                    manager.D()

                    manager.i = false

                    manager.h_3 = null

                }

            }

            else -> return

        }

    }



    override fun handleOnBackPressed() {

        when (kind) {

            0 -> {

                val activity = target as DordeMexAddBrokerActivity

                // Back first tries to return to the previous step; the screen closes only when
                // there is none.
                if (!activity.viewModel().tryAdvanceStep()) {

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

            2 -> (target as BackAwarePane).handleBack()

            3 -> (target as BackAwareSheet).handleBack()

            4 -> (target as BackAwareDialog).handleBack()

            5 -> (target as ProfileRelationsActivity).handleBack()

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

            7 -> (target as BackAwareFragment).handleBack()

            8 -> {

                @Suppress("UNCHECKED_CAST")
                (target as (OnBackPressedCallback) -> Unit).invoke(this)

            }

            9 -> {

                val manager = target as androidx.fragment.app.FragmentManager

                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(3)) {

                    Objects.toString(manager)

                }

                manager.i = true

                manager.A(true)

                manager.i = false

                val transitioningOp = manager.h_3

                val callback = manager.j

                // A pending transition is completed; otherwise the press goes to T when the
                // callback is enabled, else to g.c.
                if (transitioningOp != null) {

                    val listeners = manager.o_2

                    if (!listeners.isEmpty()) {

                        val fragments = LinkedHashSet(androidx.fragment.app.FragmentManager.H(manager.h_3))

                        for (listener in listeners) {

                            if (listener != null) {

                                throw ClassCastException()

                            }

                            val iterator = fragments.iterator()

                            if (iterator.hasNext()) {

                                iterator.next() as androidx.fragment.app.Fragment

                                throw NullPointerException()

                            }

                        }

                    }

                    for (op in manager.h_3.a) {

                        val fragment = op.b

                        if (fragment != null) {

                            fragment.m = false

                        }

                    }

                    // Each controller gets the transition's operations before the held operation
                    // is cleared below.
                    for (controller in manager.f(ArrayList(listOf(manager.h_3)), 0, 1)) {

                        androidx.fragment.app.FragmentManager.isLoggingEnabled(3)

                        val operations = controller.c

                        controller.k(operations)

                        controller.c(operations)

                    }

                    for (op in manager.h_3.a) {

                        val fragment = op.b

                        if (fragment != null && fragment.W_3 == null) {

                            manager.g(fragment).k()

                        }

                    }

                    // Cleared only after the fragments above have been processed.
                    manager.h_3 = null

                    manager.l0()

                    if (androidx.fragment.app.FragmentManager.isLoggingEnabled(3)) {

                        callback.isEnabled

                        manager.toString()

                    }

                } else if (callback.isEnabled) {

                    androidx.fragment.app.FragmentManager.isLoggingEnabled(3)

                    manager.T()

                } else {

                    androidx.fragment.app.FragmentManager.isLoggingEnabled(3)

                    manager.g.c()

                }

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



    override fun handleOnBackProgressed(backEvent: BackEventCompat) {

        when (kind) {

            9 -> {

                val manager = target as androidx.fragment.app.FragmentManager

                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {

                    Objects.toString(manager)

                }

                if (manager.h_3 != null) {

                    for (controller in manager.f(ArrayList(listOf(manager.h_3)), 0, 1)) {

                        androidx.fragment.app.FragmentManager.isLoggingEnabled(2)

                        val operations = controller.c

                        val effects = ArrayList<p0.b0_2>()

                        for (operation in operations) {

                            effects.addAll(operation.k)

                        }

                        // Shared effects are called once per controller even when several
                        // operations list them.
                        val distinctEffects = effects.toSet().toList()

                        for (i in 0 until distinctEffects.size) {

                            distinctEffects[i].c(backEvent, controller.a)

                        }

                    }

                    val iterator = manager.o_2.iterator()

                    if (iterator.hasNext()) {

                        throw h.b_2.d(iterator)

                    }

                }

            }

            else -> super.handleOnBackProgressed(backEvent)

        }

    }



    override fun handleOnBackStarted(backEvent: BackEventCompat) {

        when (kind) {

            9 -> {

                val manager = target as androidx.fragment.app.FragmentManager

                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(3)) {

                    Objects.toString(manager)

                }

                // Runs before y so a back gesture begins from settled state.
                manager.x()

                manager.y(p0.O_2(manager), false)

            }

            else -> super.handleOnBackStarted(backEvent)

        }

    }

}
