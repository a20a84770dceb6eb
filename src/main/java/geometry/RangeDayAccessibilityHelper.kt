/*
 * Exposes each day cell of HcRangePickerView to accessibility services as a virtual view, with the
 * day of the month as its id. ExploreByTouchHelper asks this class for all ids, from 1 to the
 * month's length. It also asks for the id under a touch point, and for each node's text, bounds
 * and state. A click on a selectable day goes to selectDate and is announced with a clicked event.
 */
package geometry

import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.solvifen.app.feature.host.ui.widget.HcRangePickerView
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class RangeDayAccessibilityHelper(
    private val calendarView: HcRangePickerView,
) : ExploreByTouchHelper(calendarView) {
    /**
     * Scratch rects reused for every node; computeCellBounds fills the float rect, and roundOut
     * widens it to whole pixels.
     */
    private val dayBounds = RectF()
    private val dayRect = Rect()

    override fun getVirtualViewAt(x: Float, y: Float): Int {
        // A touch outside any day maps to INVALID_ID, which ExploreByTouchHelper treats as no
        // virtual view.
        val date = calendarView.dayAt(x, y) ?: return INVALID_ID
        return date.dayOfMonth
    }

    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
        for (day in 1..calendarView.month.lengthOfMonth()) {
            virtualViewIds.add(day)
        }
    }

    override fun onPerformActionForVirtualView(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) return false
        // Ids outside the month, for example 31 in a 30-day month, are refused before atDay, which
        // would throw for them.
        if (virtualViewId !in 1..calendarView.month.lengthOfMonth()) return false
        val date = calendarView.month.atDay(virtualViewId)
        if (!calendarView.isSelectable(date)) return false
        calendarView.selectDate(date)
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED)
        return true
    }

    override fun onPopulateNodeForVirtualView(
        virtualViewId: Int,
        node: AccessibilityNodeInfoCompat,
    ) {
        // The id is clamped into the month, so an out-of-range id describes the nearest valid day
        // instead of throwing.
        val date = calendarView.month
            .atDay(virtualViewId.coerceIn(1, calendarView.month.lengthOfMonth()))
        val locale = calendarView.resources.configuration.locales[0]
        node.text = date.format(
            DateTimeFormatter
                .ofLocalizedDate(FormatStyle.FULL)
                .withLocale(locale),
        )

        calendarView.computeCellBounds(date.dayOfMonth, dayBounds)
        dayBounds.roundOut(dayRect)
        node.setBoundsInParent(dayRect)

        val selectable = calendarView.isSelectable(date)
        node.unwrap().apply {
            isEnabled = selectable
            // A day is selected when it lies in start..end inclusive; with no end only the start
            // day is selected, and with no start no day is.
            isSelected = calendarView.start?.let {
                val endDate = calendarView.end ?: it
                !date.isBefore(it) && !date.isAfter(endDate)
            } ?: false
        }

        // Only selectable days offer a click, matching the check in onPerformActionForVirtualView.
        if (selectable) {
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
        }
    }
}
