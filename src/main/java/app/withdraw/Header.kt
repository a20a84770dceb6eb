/*
 * One list entry of the WithdrawDelegate kind, holding heading text.
 */
package app.withdraw

internal data class Header(val text: String) : WithdrawDelegate
