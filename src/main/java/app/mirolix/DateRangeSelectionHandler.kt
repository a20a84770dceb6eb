/*
 * Called with two dates, it ignores both and only refreshes the range header through DialogHelper,
 * using the picker, state, activity and date captured at construction.
 */
package app.mirolix

import app.core.refresh.BaseActivity
import support.SqlCipherLoader
import com.solvifen.app.feature.host.ui.widget.HcRangePickerView
import java.time.LocalDate

class DateRangeSelectionHandler(
    val picker: HcRangePickerView,
    val state: SqlCipherLoader,
    val scope: BaseActivity,
    val date: LocalDate
) : (LocalDate, LocalDate) -> Unit {
    override fun invoke(unused: LocalDate, other: LocalDate) {
        DialogHelper.updateRangeHeader(this.picker, this.state, this.scope, this.date)
    }
}
