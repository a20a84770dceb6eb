package app.badge

/**
 * Failure state; retry is allowed unless the caller says otherwise.
 */
data class Error(val message: String, val isRetryable: Boolean = true) : ProfileBadgeState()
