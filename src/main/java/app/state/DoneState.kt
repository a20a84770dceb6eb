/*
 * Holds an enabled flag and an optional DrateToResult as a JoinResult, printed as "Done(...)".
 */
package app.state

import app.voice.display.DrateToResult

data class DoneState(
    val enabled: Boolean,
    val result: DrateToResult?,
) : JoinResult {
    override fun toString(): String = "Done(enabled=$enabled, result=$result)"
}
