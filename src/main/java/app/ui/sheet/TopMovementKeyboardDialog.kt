package app.ui.sheet

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet dialog that moves up with the keyboard: its window resizes for the input method,
 * so the sheet's fields stay above it (the recharge agency's sell sheet).
 */
open class TopMovementKeyboardDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}

/** Opens [dialog]'s sheet fully, with no collapsed stop on the way down. */
fun expandDialog(dialog: BottomSheetDialog) {
    dialog.behavior.skipCollapsed = true
    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
}
