package app.sheetsize

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Sizes of bottom sheets. */
object SheetSizing {

    /**
     * Makes [dialog]'s sheet [ratio] of the screen's height tall; with [expand] it opens fully
     * expanded and a drag down hides it rather than stopping half open.
     */
    fun setHeightRatio(dialog: BottomSheetDialog, ratio: Float, expand: Boolean) {
        val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val height = (dialog.context.resources.displayMetrics.heightPixels * ratio).toInt()
        sheet.layoutParams = sheet.layoutParams.apply { this.height = height }
        dialog.behavior.peekHeight = height
        if (expand) {
            dialog.behavior.skipCollapsed = true
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
