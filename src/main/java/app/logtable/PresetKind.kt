package app.logtable

/**
 * The preset periods of the log filters, in the order the range picker lists them.
 */
enum class PresetKind {
    TODAY,
    LAST_7_DAYS,
    LAST_30_DAYS,
}
