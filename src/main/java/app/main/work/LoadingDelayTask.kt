/*
 * When connected, registers the push token at once; otherwise waits five seconds, then refreshes
 * it with false.
 */
package app.main.work

import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.delay
import app.chat2.PushTokenRegistrar

internal class LoadingDelayTask(
    private val activity: MainActivity,
) {

    suspend fun run(connected: Boolean) {
        if (connected) {
            PushTokenRegistrar.registerNow(activity)
        } else {
            delay(5_000L)
            PushTokenRegistrar.refresh(activity, false)
        }
    }
}
