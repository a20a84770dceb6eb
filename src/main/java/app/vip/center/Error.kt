package app.vip.center

/**
 * Unlike the events here, this is a VipCenterState2, and the retry flag travels with the message.
 */
data class Error(val message: String, val isRetryable: Boolean) : VipCenterState2()
