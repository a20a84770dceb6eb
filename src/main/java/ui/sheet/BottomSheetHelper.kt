package ui.sheet

import android.graphics.Color
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Styles a bottom sheet once its dialog shows (DialogShowListener's sheet types): the sheet's own
 * container drops its background, so the layout's rounded background is what shows.
 */
object BottomSheetHelper {

    @JvmStatic
    fun setupSheet(dialog: BottomSheetDialog) {
        val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.setBackgroundColor(Color.TRANSPARENT)
    }

    /** As [setupSheet], and the sheet opens fully expanded; a drag down hides it rather than stopping half open. */
    @JvmStatic
    fun setupExpandedSheet(dialog: BottomSheetDialog) {
        setupSheet(dialog)
        dialog.behavior.skipCollapsed = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
