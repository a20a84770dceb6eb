/*
 * A WithdrawEvent carrying an error message, printed as Error(message=...).
 */
package app.withdraw

internal data class WithdrawErrorEvent(val message: String) : WithdrawEvent() {
    override fun toString(): String = "Error(message=$message)"
}
