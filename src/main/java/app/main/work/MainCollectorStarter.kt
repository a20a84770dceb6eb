/*
 * Runs LoadingDelayTask for each connectedFlag value; collectLatest cancels a still-pending
 * five-second delay when a newer value arrives.
 */
package app.main.work

import app.realtime.ChatRealtime
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal class MainCollectorStarter(
    private val activity: MainActivity,
) {

    suspend fun run() {
        ChatRealtime.connectedFlag.collectLatest { isConnected ->
            LoadingDelayTask(activity).run(isConnected)
        }
    }
}
