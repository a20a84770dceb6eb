/*
 * While the inbox activity is at least started, collects ChatRealtime's acknowledgement channel;
 * collection cancels on stop and restarts on each start.
 */
package app.callbacks2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.realtime.ChatRealtime
import app.voice.room.CoroutineAdapter
import app.voice.room.ResumeLambda

suspend fun SystemInboxActivity.lifecycleStarted() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        ChatRealtime.ackChannelRef.collect(
            ResumeLambda(CoroutineAdapter(this@lifecycleStarted, 21), 1, this@lifecycleStarted)
        )
    }
}
