package app.vip.center

/**
 * Unlike the events here, this is a VipCenterScreenState, and the retry flag travels with the message.
 */
data class Error(val message: String, val isRetryable: Boolean) : VipCenterScreenState()
