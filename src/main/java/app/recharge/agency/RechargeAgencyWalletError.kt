/*
 * Agency detail state that carries only an error message.
 */
package app.recharge.agency

data class Error(
    val message: String
) : AgencyDetailState()
