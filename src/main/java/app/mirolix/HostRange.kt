package app.mirolix

import androidx.lifecycle.SavedStateHandle
import java.time.LocalDate
import java.time.ZoneId

data class HostRange(
  val kind: DateRangePreset,
  val from: LocalDate,
  val to: LocalDate,
) {
  /**
   * Converts the first day at local midnight in the given zone, so the same range yields different
   * epoch seconds in different zones.
   */
  fun startEpochSecond(zone: ZoneId = ZoneId.systemDefault()): Long = from.atStartOfDay(zone).toEpochSecond()

  // The range is inclusive, so it ends at the start of the day after `to`.
  fun endEpochSecond(zone: ZoneId = ZoneId.systemDefault()): Long = to.plusDays(1).atStartOfDay(zone).toEpochSecond()

  /**
   * Stores the preset by enum name and both days as epoch days; all three keys are written
   * together.
   */
  fun saveTo(state: SavedStateHandle) {
    state["hc_range_kind"] = kind.name
    state["hc_range_from"] = from.toEpochDay()
    state["hc_range_to"] = to.toEpochDay()
  }
}
