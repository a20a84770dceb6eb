/*
 * Steps the range picker's month back or forward by one on click. It then refreshes the range
 * header through DialogHelper with the captured state, activity and date.
 */
package app.mirolix

import android.view.View
import app.core.refresh.BaseActivity
import support.SqlCipherLoader
import com.solvifen.app.feature.host.ui.widget.HcRangePickerView
import java.time.LocalDate

class MonthNavigationClickListener(
    val picker: HcRangePickerView,
    val state: SqlCipherLoader,
    val scope: BaseActivity,
    val date: LocalDate,
    val direction: Int
) : View.OnClickListener {
    // Direction 0 steps one month back, any other value one month forward.
    override fun onClick(view: View) {
        when (this.direction) {
            0 -> {
                val picker = this.picker
                // Month arithmetic rolls over the year, so January minus one gives December of the
                // year before.
                picker.month = picker.month.minusMonths(1)
                DialogHelper.updateRangeHeader(this.picker, this.state, this.scope, this.date)
            }
            else -> {
                val picker = this.picker
                picker.month = picker.month.plusMonths(1)
                DialogHelper.updateRangeHeader(this.picker, this.state, this.scope, this.date)
            }
        }
    }
}
