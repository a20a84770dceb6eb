/*
 * Wraps a single message string as an immutable value.
 */
package app.withdraw

data class Wrong(val message: String)
