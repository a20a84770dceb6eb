package agency3

/** Where the owner's agency period stands: [Running], or [Between] two periods. */
sealed interface PeriodState
