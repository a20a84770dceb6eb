/*
 * Adapts several callback interfaces to one delegate object, and kind chooses the path in the
 * callbacks that serve more than one use. Each override casts delegate to the type its callback
 * needs. A handler registered for a callback that does not match its delegate therefore fails with
 * ClassCastException when it is called, not when it is built. For example, FcmRegistrar passes a
 * (String) -> Unit lambda with kind 0 and uses it only as an OnSuccessListener.
 */
package app.chat.model

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.splashscreen.SplashScreen
import androidx.fragment.app.FragmentResultListener
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.state2.PermissionRequest
import app.vip.center.SwitchFunction
import app.voice.room.LantaRenActionHandler3
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.ui.EntryActivity
import com.google.android.gms.tasks.OnSuccessListener

class DelegatingHandler(
    val delegate: Any,
    val kind: Int,
) :
    OnSuccessListener<Any?>,
    ActivityResultCallback<Any?>,
    FragmentResultListener,
    OnApplyWindowInsetsListener,
    SplashScreen.KeepOnScreenCondition,
    SwipeRefreshLayout.OnRefreshListener {
    /** Kind 11: a pull-to-refresh layout's refresh began. */
    override fun onRefresh() {
        (delegate as PullRefreshController).onRefresh()
    }

    /**
     * A missing, empty or whitespace-only "game_key" is dropped. Any other value is passed to the
     * delegate.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val gameKey = result.getString("game_key")
        if (gameKey != null && gameKey.isNotBlank()) {
            (delegate as LantaRenActionHandler3).invoke(gameKey)
        }
    }

    /**
     * The cast is unchecked, so a lambda typed as (String) -> Unit still throws ClassCastException
     * inside invoke if result is not a String.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (delegate as (Any?) -> Unit).invoke(result)
    }

    /**
     * The splash screen stays up as long as the activity's navigationPending flag is true when it
     * is checked.
     */
    override fun shouldKeepOnScreen(): Boolean {
        return (delegate as EntryActivity).navigationPending
    }

    override fun onActivityResult(result: Any?) {
        // Kind 2 expects a Boolean result and a PermissionRequest delegate. Every other kind
        // expects a nullable Uri and a SupportChatActivity.
        when (kind) {
            2 -> {
                val granted = result as Boolean
                val request = delegate as PermissionRequest
                // Clearing third before the invoke means a stored callback runs at most once, and
                // a later result finds null and does nothing.
                val callback = request.third as SwitchFunction?
                request.third = null
                callback?.invoke(granted)
            }

            else -> {
                // A null Uri sends nothing. A non-null Uri is sent as a message with empty text
                // and the Uri string.
                val uri = result as Uri?
                if (uri != null) {
                    (delegate as SupportChatActivity).sendMessage(
                        "",
                        uri.toString()
                    )
                }
            }
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // The when has only an else branch, so every kind takes the same path.
        when (kind) {
            else -> {
                val systemBars = insets.getInsets(519)
                val baseActivity = delegate as BaseActivity
                val swipeEnabled = baseActivity.isSwipeEnabled()
                // Only the bottom padding changes, and only while swipe is enabled. For example, a
                // bottom inset of 48 sets paddingBottom to 48.
                v.setPadding(
                    v.paddingLeft,
                    v.paddingTop,
                    v.paddingRight,
                    if (swipeEnabled) systemBars.bottom else v.paddingBottom
                )
                // While swipe is enabled, the bottom inset is removed from what is passed on, so
                // 48 becomes 0 and child views do not pad for it again.
                return if (swipeEnabled) {
                    insets.inset(0, 0, 0, systemBars.bottom)
                } else {
                    insets
                }
            }
        }
    }
}
