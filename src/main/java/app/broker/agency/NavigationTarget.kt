package app.broker.agency

/** Either a running period or the gap before the next one starts. */
sealed interface NavigationTarget
