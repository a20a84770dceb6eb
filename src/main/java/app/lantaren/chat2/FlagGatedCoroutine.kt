/*
 * Refreshes the push token via PushTokenRegistrar only when the flag is true; failures are
 * discarded.
 */
package app.lantaren.chat2

import app.chat2.PushTokenRegistrar

internal class FlagGatedCoroutine(
    private val controller: ChatController,
) {
    suspend operator fun invoke(value: Boolean) {
        if (!value) return

        runCatching {
            PushTokenRegistrar.refresh(controller.host.context)
        }
    }
}
