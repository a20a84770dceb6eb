/*
 * One list entry of the WithdrawDelegate kind, wrapping a single Option.
 */
package app.withdraw

internal data class Item(val option: Option) : WithdrawDelegate
