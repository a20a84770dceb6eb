package app.agency.portal

/**
 * The outcome of a portal password change, emitted once by [DordeMexPasswordViewModel.events]:
 * [PasswordSaved] or [PasswordFailed].
 */
sealed interface PasswordState

/** The server took the new password. */
data object PasswordSaved : PasswordState
