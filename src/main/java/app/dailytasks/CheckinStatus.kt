package app.dailytasks

/** Where the user stands in the check-in week: today can be claimed, today is done, or the week is complete. */
enum class CheckinStatus {
    READY,
    PARTIAL,
    CYCLE_COMPLETE,
}
