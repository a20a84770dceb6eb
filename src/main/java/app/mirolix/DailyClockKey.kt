/*
 * A date paired with a clock value, both kept as strings.
 */
package app.mirolix

internal data class On(val date: String, val clock: String)
