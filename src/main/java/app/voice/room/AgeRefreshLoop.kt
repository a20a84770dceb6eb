package app.voice.room

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Every 30 seconds, sends the "age" payload to all rows of the seat list while the scope is active.
class AgeRefreshLoop(val viewModel: RoomViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // The wait comes before the first refresh, so nothing is sent until 30 seconds after
            // start, and cancellation during the wait ends the loop.
            delay(30_000L)
            val picker = viewModel.agencyPicker
            // A missing picker skips only this tick, and the loop keeps running.
            if (picker != null) {
                val adapter = picker.adapter as SeatListAdapter
                adapter.m(0, "age", adapter.itemCount)
            }
        }
    }
}
