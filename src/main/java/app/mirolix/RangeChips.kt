package app.mirolix

import android.widget.TextView
import app.util4.ImageLoader
import java.time.LocalDate

/**
 * The preset range chips of a host center list screen (HostSupportersActivity's `chips`): one chip per
 * preset; a tap selects that preset's range ending today, and [setRange] marks the chip of the range shown.
 */
class RangeChips(private val chips: Map<DateRangePreset, TextView>, onSelect: (HostRange) -> Unit) {
    init {
        chips.forEach { (preset, chip) ->
            chip.setOnClickListener { onSelect(ImageLoader.rangeForPreset(preset, LocalDate.now())) }
        }
    }

    fun setRange(range: HostRange) {
        chips.forEach { (preset, chip) ->
            chip.isSelected = preset == range.kind
            chip.alpha = if (chip.isSelected) 1f else 0.6f
        }
    }
}
