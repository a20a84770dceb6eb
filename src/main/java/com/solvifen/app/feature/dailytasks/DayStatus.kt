package com.solvifen.app.feature.dailytasks

/** One day of the check-in week: claimed, still to come, or missed. */
enum class DayStatus {
    CELEBRATED,
    UPCOMING,
    SKIPPED,
}
