/*
 * Holds a room id to switch to, with a password that may be null.
 */
package app.cybeza

data class SwitchRoom(
    val roomId: Int,
    val password: String?,
)
