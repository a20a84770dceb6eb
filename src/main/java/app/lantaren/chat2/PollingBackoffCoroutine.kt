/*
 * When the flag is false, refreshes the controller after successive waits of 5, 15 and 30 seconds,
 * stopping once realtime reports connected or the host scope is inactive.
 */
package app.lantaren.chat2

import app.realtime.ChatRealtime
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class PollingBackoffCoroutine(
    private val controller: ChatController,
) {
    suspend operator fun invoke(value: Boolean) {
        if (value) return

        listOf(5_000L, 15_000L, 30_000L).forEach { delayMs ->
            if (!controller.host.scope.isActive || ChatRealtime.connectedFlagRef.value) return
            delay(delayMs)
            if (ChatRealtime.connectedFlagRef.value) return
            controller.refresh()
        }
    }
}
