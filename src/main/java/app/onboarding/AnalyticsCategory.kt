package app.onboarding

/** The area an onboarding log line belongs to; [label] is the tag the log message shows. */
enum class AnalyticsCategory(val label: String) {
    UI("ui"),
    NET("net"),
    VALIDATION("validation"),
    DESIGN("design"),
    ANIMATION("animation"),
}
