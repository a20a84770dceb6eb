package app.mirolix

/**
 * The date range a host's earnings screen shows: today, the last 7 or 30 days (today included), or
 * a custom range. HostRange saves it by name ("hc_range_kind") and reads it back by name.
 */
enum class DateRangePreset {
    TODAY,
    LAST_7,
    LAST_30,
    CUSTOM,
}
