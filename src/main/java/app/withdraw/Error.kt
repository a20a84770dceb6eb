/*
 * WithdrawState variant that carries only a message; equality compares that message.
 */
package app.withdraw

data class Error(val message: String) : WithdrawState()
