/*
 * Runs the coroutine built from the given app handle, abandoning it after 8 seconds.
 */
package app.game

import kotlinx.coroutines.withTimeoutOrNull
import tech.renlefen.mgp.core.ISudFSTAPP

internal class DelayedStateNotifier(
    private val fstapp: ISudFSTAPP
) {
    suspend fun run() {
        withTimeoutOrNull(8000L) { SudAppCoroutine(fstapp)() }
    }
}
