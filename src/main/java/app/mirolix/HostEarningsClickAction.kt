/*
 * Maps an action index to one earnings-screen operation on the activity's view model: reload, set
 * a preset range, open supporters, load the next page, or read the current range. Only that last
 * read returns a value; every other branch returns Unit.
 */
package app.mirolix

import android.content.Intent
import android.os.SystemClock
import app.click.ClickThrottle
import app.util4.ImageLoader
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import com.solvifen.app.feature.host.ui.HostSupportersActivity
import java.time.LocalDate

/** Actions of the earnings screen, chosen by [index]; the last one returns the selected range. */
internal class HostEarningsClickAction(
    private val activity: HostEarningsActivity,
    private val index: Int,
) : () -> Any {

    override fun invoke(): Any {
        val a = activity
        when (index) {
            0 -> activity.viewModel.reload()
            1 -> {
                val range = ImageLoader.rangeForPreset(DateRangePreset.LAST_7, LocalDate.now())
                activity.viewModel.setRange(range)
            }
            2 -> {
                val range = activity.viewModel.state.value.range
                val intent = Intent(a, HostSupportersActivity::class.java).apply {
                    // The range travels as the kind's enum name, with both dates as epoch days.
                    putExtra("hc_range_kind", range.kind.name)
                    putExtra("hc_range_from", range.from.toEpochDay())
                    putExtra("hc_range_to", range.to.toEpochDay())
                }
                // The throttle time is shared: a launch at 1,000 ms and then one at 1,400 ms drops
                // the second, since 400 < 600. The intent is built either way.
                val now = SystemClock.elapsedRealtime()
                if (now - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = now
                    a.startActivity(intent)
                }
            }
            3 -> activity.viewModel.loadNextPage()
            else -> return activity.viewModel.state.value.range
        }
        return Unit
    }
}
