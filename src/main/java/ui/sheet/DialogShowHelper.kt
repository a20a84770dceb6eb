package ui.sheet

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shows a dialog fragment only where that is safe: not after the manager saved its state or was
 * destroyed, and not twice under one tag. Returns whether the dialog was shown, so callers can undo
 * what they prepared for it.
 */
object DialogShowHelper {

    @JvmStatic
    fun show(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String?): Boolean {
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return false
        if (dialog.isAdded) return false
        if (!tag.isNullOrEmpty() && fragmentManager.findFragmentByTag(tag) != null) return false
        return try {
            dialog.show(fragmentManager, tag)
            true
        } catch (e: IllegalStateException) {
            false
        }
    }
}
