/*
 * Holds a named boolean value; equality and hashing use both fields.
 */
package app.gatekeeper

data class GateKeeper(
    val name: String,
    val value: Boolean,
)
