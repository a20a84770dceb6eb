/*
 * Registers the push token through PushTokenRegistrar without forcing re-registration, catching
 * and ignoring any Exception it throws.
 */
package app.lantaren.chat2

import app.chat2.PushTokenRegistrar
import kotlinx.coroutines.CoroutineScope

internal class InitCoroutine(
    private val controller: ChatController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            PushTokenRegistrar.register(controller.host.context, forceReregister = false)
        } catch (e: Exception) {
        }
    }
}
