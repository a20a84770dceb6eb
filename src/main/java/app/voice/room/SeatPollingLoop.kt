package app.voice.room

import android.os.SystemClock
import app.voice.profile.TickAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class SeatPollingLoop(private val owner: FollowUserHost) {
    suspend fun run(scope: CoroutineScope) {
        // dispatches a clock tick every second while the scope is active and a current entry exists
        while (scope.isActive && owner.state.current != null) {
            delay(1000L)
            // elapsedRealtime does not jump when the wall clock changes.
            val nowMs = SystemClock.elapsedRealtime()
            owner.dispatch(TickAction(nowMs))
        }
    }
}
