package app.mirolix

import android.content.Intent
import android.os.SystemClock
import app.clicks.ClickThrottle
import app.dates.ImageLoader
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import com.solvifen.app.feature.host.ui.HostSupportersActivity
import java.time.LocalDate

/** Actions of the earnings screen, chosen by [index]; the last one returns the selected range. */
private class HostEarningsClickAction(
    private val activity: HostEarningsActivity,
    private val index: Int,
) : () -> Any {

    override fun invoke(): Any {
        val a = activity
        when (index) {
            // Index 0 reloads, 1 selects the last seven days, 2 opens supporters, 3 loads more;
            // any other returns the range.
            0 -> activity.viewModel.reload()
            1 -> {
                val range = ImageLoader.presetRange(preset = DateRangePreset.LAST_7, today = LocalDate.now())
                activity.viewModel.selectRange(range)
            }
            2 -> {
                val range = activity.viewModel.uiState.value.range
                val intent = Intent(a, HostSupportersActivity::class.java).apply {
                    // The range travels as its kind name and two epoch-day numbers, so the
                    // receiving screen must read these keys.
                    putExtra("hc_range_kind", range.kind.name)
                    putExtra("hc_range_from", range.from.toEpochDay())
                    putExtra("hc_range_to", range.to.toEpochDay())
                }
                val now = SystemClock.elapsedRealtime()
                // Taps within 600 ms of the last accepted one are dropped, e.g. at 1000 and 1400
                // only the first opens.
                if (now - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = now
                    a.startActivity(intent)
                }
            }
            3 -> activity.viewModel.loadMore()
            else -> return activity.viewModel.uiState.value.range
        }
        // Every branch except the last yields Unit.
        return Unit
    }
}
