package ui.sheet

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet dialog that is dragged only by its [anchorView] (the sheet's header): a gesture that
 * starts elsewhere, such as in the sheet's list, scrolls that content and leaves the sheet in place.
 * With no anchor the sheet drags as usual.
 */
class TouchAwareSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    var anchorView: View? = null

    private val anchorRect = Rect()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            val anchor = anchorView
            behavior.isDraggable = anchor == null ||
                (anchor.getGlobalVisibleRect(anchorRect) && anchorRect.contains(ev.x.toInt(), ev.y.toInt()))
        }
        return super.dispatchTouchEvent(ev)
    }
}
