/*
 * Failure branch of ValidationResult, holding a message and a reason.
 */
package app.cybeza

data class RejectResult(
    val message: String,
    val reason: String
) : ValidationResult() {
    override fun toString(): String = "Reject(message=$message, reason=$reason)"
}
