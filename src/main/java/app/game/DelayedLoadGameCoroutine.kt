/*
 * Runs the class-preloading coroutine with an 8-second limit. A timeout ends the wait quietly.
 */
package app.game

import kotlinx.coroutines.withTimeoutOrNull

internal class DelayedLoadGameCoroutine(
    private val owner: SudGameManager,
    private val loader: ClassLoader
) {
    suspend fun run() {
        withTimeoutOrNull(8000L) { LoadGameCoroutine(owner, loader)() }
    }
}
