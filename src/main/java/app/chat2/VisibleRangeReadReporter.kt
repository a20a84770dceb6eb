/*
 * Loops while its scope is active, waking every 30 seconds to mark the chat list's visible
 * messages as read through a read tracker.
 */
package app.chat2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class VisibleRangeReadReporter(
    private val activity: ChatMessagesActivity,
) {
    suspend fun run(scope: CoroutineScope) {
        // Every 30 seconds, report the currently visible message range.
        while (scope.isActive) {
            delay(30_000L)
            // Skips a tick when there are no messages; the wait comes first, so the first report
            // lands 30 seconds in.
            if (activity.messages.isEmpty()) continue
            val binding = activity.listController().messageList
            val rv = binding.recyclerView()
            val target = binding.owner.activity
            val lm = rv.layoutManager as? LinearLayoutManager ?: continue
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) continue
            if (last < first) continue
            // Positions are inclusive, so first 4 and last 9 give a count of 6.
            val count = (last - first + 1)
            target.readTracker.markRangeRead(first, count)
        }
    }
}
