package cybeza

import android.view.View
import androidx.annotation.IdRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the room profile's bottom sheets (identity picker, field editor, admin picker). Each opens
 * fully expanded; a sheet that sets heightRatio is made that fraction of the screen's height, on the
 * view that targetViewId names inside it, or on the whole sheet when that is 0.
 */
abstract class BaseFragment : BottomSheetDialogFragment() {

    /** Fraction of the screen height the sheet takes; 0 leaves the height to the layout. */
    open val heightRatio: Float = 0f

    @IdRes
    open val targetViewId: Int = 0

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        if (heightRatio > 0f) {
            val sheet = sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val target = (if (targetViewId != 0) view?.findViewById<View>(targetViewId) else null) ?: sheet
            target?.layoutParams?.let { params ->
                params.height = (resources.displayMetrics.heightPixels * heightRatio).toInt()
                target.layoutParams = params
            }
        }
        sheetDialog.behavior.skipCollapsed = true
        sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
