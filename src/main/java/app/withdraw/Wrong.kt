/*
 * Variant carrying only a message, typed as WithdrawStateListener; equality compares the message.
 */
package app.withdraw

data class Wrong(val message: String) : WithdrawStateListener
