package app.ui.sheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The app's bottom sheets: a BottomSheetDialogFragment that can be dismissed safely at any point of
 * its life and tells subclasses when its view session ends, so they stop their work.
 */
open class AppBottomSheetFragment : BottomSheetDialogFragment() {

    /** Dismisses the sheet; once the state is saved the dismissal is allowed to lose it. */
    open fun safeDismiss() {
        if (!isAdded) return
        if (isStateSaved) dismissAllowingStateLoss() else dismiss()
    }

    /** Called when the sheet's view is torn down; subclasses release what they started for it. */
    open fun onSessionReleased() {}

    override fun onDestroyView() {
        onSessionReleased()
        super.onDestroyView()
    }
}
