/*
 * Wraps one clock string, compared by value as a data class.
 */
package app.mirolix

data class Today(val clock: String)
