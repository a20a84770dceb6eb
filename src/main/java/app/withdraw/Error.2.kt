/*
 * A withdraw effect carrying a failure message for the screen to report.
 */
package app.withdraw

internal data class Error(public val message: String) : WithdrawEffect()
