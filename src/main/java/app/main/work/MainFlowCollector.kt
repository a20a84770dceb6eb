package app.main.work

import app.realtime.ChatRealtime
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MainFlowCollector(
    private val activity: MainActivity,
) {

    suspend fun run(scope: CoroutineScope) {
        // Launch event stream coroutine
        scope.launch {
            // Started in its own coroutine because collecting below never returns while the flow
            // is active.
            EventCollectorTask(activity).run()
        }
        // Collect realtime events; each one relaunches the startup coroutine
        ChatRealtime.unreadFlow.collect(MainEventCollector(activity, 1))
    }
}
