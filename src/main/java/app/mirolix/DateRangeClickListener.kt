/*
 * Turns a click into a date range: index 0 gives TODAY, 1 LAST_7, any other LAST_30, built from
 * the date read at click time.
 */
package app.mirolix

import android.view.View
import app.util4.ImageLoader
import java.time.LocalDate

private class DateRangeClickListener(
    private val index: Int,
    private val onRangeSelected: (HostRange) -> Unit,
    private val dateProvider: () -> LocalDate,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> onRangeSelected(ImageLoader.rangeForPreset(DateRangePreset.TODAY, dateProvider()))
            1 -> onRangeSelected(ImageLoader.rangeForPreset(DateRangePreset.LAST_7, dateProvider()))
            else -> onRangeSelected(ImageLoader.rangeForPreset(DateRangePreset.LAST_30, dateProvider()))
        }
    }
}
