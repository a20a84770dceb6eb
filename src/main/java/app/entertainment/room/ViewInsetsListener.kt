/*
 * Acts for the game web fragment as both insets listener and activity-result callback. Inset
 * changes update the fragment's bottom inset, and a returning activity triggers a wallet balance
 * fetch.
 */
package app.entertainment.room

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.session2.BalanceManager
import kotlinx.coroutines.launch

class ViewInsetsListener(
    private val fragment: GameWebFragment
) : OnApplyWindowInsetsListener, ActivityResultCallback<ActivityResult> {

    /** Re-syncs the wallet balance when the launched activity returns. */
    override fun onActivityResult(result: ActivityResult) {
        // The result is ignored unless the fragment is added and a context is available from
        // either the fragment or its activity.
        if (fragment.isAdded) {
            val appContext = fragment.context?.applicationContext
                ?: fragment.activity?.applicationContext
                ?: return
            // The view lifecycle scope cancels the fetch if the view is destroyed, and runCatching
            // keeps a failed fetch from crashing.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                runCatching {
                    BalanceManager.fetchBalance(appContext, "fudo.wallet_return", true)
                }
            }
        }
    }

    /** Tracks the bottom navigation-bar inset on the WebView host and consumes the insets. */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // applyBottomInset runs only on change, for example from 0 to 48 pixels.
        if (bottom != fragment.bottomInset) {
            fragment.bottomInset = bottom
            fragment.applyBottomInset()
        }
        // Returning CONSUMED keeps these insets from reaching child views.
        return WindowInsetsCompat.CONSUMED
    }
}
