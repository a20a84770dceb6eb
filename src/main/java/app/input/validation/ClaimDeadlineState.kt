package app.input.validation

/**
 * Where a special id license's claim deadline stands against now (LicenseAdapter): already passed,
 * within the next day, or later. Only the first two are shown as urgent.
 */
enum class ClaimDeadlineState {
    EXPIRED,
    TODAY,
    FUTURE,
}
