package app.ui.lifecycle

import android.app.Dialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Dismisses [dialog] when the owner's lifecycle ends, so the sheet does not outlive its screen. */
class LifecycleDismissObserver(private val dialog: Dialog) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        dialog.dismiss()
    }
}
