/*
 * Carries an error message as a header row, with a fixed string form.
 */
package app.recharge.agency

internal data class ErrorState(val message: String) : HeaderRow() {
    override fun toString(): String = "Error(message=$message)"
}
