package app.ui.sheet

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.widget.FrameLayout

/**
 * The action sheet's dialog (ChatReceiptHelper): a bottom sheet whose dismiss is safe to call from a
 * row's click, the cancel button and a lifecycle observer alike; once it is no longer showing, or
 * its window is gone, a dismiss does nothing.
 */
class DismissSafeSheetController(context: Context) : BottomSheetDialog(context) {

    fun behavior(): BottomSheetBehavior<FrameLayout> = behavior

    override fun dismiss() {
        if (!isShowing) return
        try {
            super.dismiss()
        } catch (e: IllegalArgumentException) {
            // The window was already detached from the window manager.
        }
    }
}
