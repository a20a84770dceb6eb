/*
 * Routes two unrelated callbacks through one object, with the constructor's kind code choosing the
 * branch. For inset changes with kind 16, the primary view gets the top inset as top padding and
 * the secondary view gets the larger bottom inset as bottom padding. On task completion with kind
 * 12, the primary activity launches the secondary client's sign-in intent. Any other kind returns
 * insets untouched or does nothing.
 */
package app.ui.dialog

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import android.view.View
import com.solvifen.app.feature.auth.LoginActivity
import com.google.android.gms.auth.api.signin.GoogleSignInClient

// Shared callback object: [kind] selects which listener body runs, [primary] and [secondary] are its captured values.
class LantaRenDispatcher :
    OnCompleteListener<Void?>, androidx.core.view.OnApplyWindowInsetsListener {
    val kind: Int
    val secondary: Any?
    val primary: Any?

    override fun onApplyWindowInsets(view: View, insets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        when (this.kind) {
            16 -> {
                val systemInsets = insets
                val top: Int = systemInsets.getInsets(1).top
                val navBottom: Int = systemInsets.getInsets(2).bottom
                val imeBottom: Int = systemInsets.getInsets(8).bottom
                val view1: View = primary as View
                view1.setPadding(view1.getPaddingLeft(), top, view1.getPaddingRight(), view1.getPaddingBottom())
                val view2: View = secondary as View
                // Taking the maximum means bottom values 48 and 300 give padding 300, while 0 and
                // 48 give 48.
                val maxBottom: Int = kotlin.comparisons.maxOf(navBottom, imeBottom)
                view2.setPadding(view2.getPaddingLeft(), view2.getPaddingTop(), view2.getPaddingRight(), maxBottom)
                return insets
            }
        }
        return insets
    }

    override fun onComplete(task: Task<Void?>) {
        when (this.kind) {
            12 -> {
                val activity = primary as LoginActivity
                // The task can complete after the screen has gone, so both checks skip launching
                // on a finishing or destroyed activity.
                if (activity.isFinishing) return
                if (activity.isDestroyed) return
                val input = (secondary as GoogleSignInClient).signInIntent
                activity.settingsLauncher.launch(input)
            }
        }
    }

    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.primary = first
        this.secondary = second
    }
}
