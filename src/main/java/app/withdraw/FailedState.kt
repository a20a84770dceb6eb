/*
 * A submit state that carries the failure's message text.
 */
package app.withdraw

internal data class Failed(val message: String) : SubmitState
