/*
 * Variant with a message and optional seconds left, typed as WithdrawStateListener.
 */
package app.withdraw

data class Locked(val message: String, val secondsLeft: Long?) : WithdrawStateListener
