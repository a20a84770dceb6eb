/*
 * Failure state with a message and a retry flag that defaults to true.
 */
package app.badge

data class ProfileError(val message: String, val isRetryable: Boolean = true) : ProfileBadgeState()
