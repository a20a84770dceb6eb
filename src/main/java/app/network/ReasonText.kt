/*
 * Holds a reason string with an optional, nullable note.
 */
package app.network

data class ReasonText(val reason: String, val note: String?)
