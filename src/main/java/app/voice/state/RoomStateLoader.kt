/*
 * Loads one room's state, preferring a prefetched JSON snapshot and otherwise fetching it with a
 * per-room throttle, then pushes the result to the UI. After a fixed 250 ms delay, the snapshot is
 * parsed with a Moshi adapter and the room's cached entry is evicted. If parsing gave nothing, a
 * fetch follows. Header binding, seat size mode, a diagnostic log and seat rendering then run in
 * order, followed by the completion callbacks. Fetch timestamps live in
 * AppInitializer.lastFetchAtByRoom, shared across calls and keyed by sequence. Any
 * non-cancellation exception is logged and ends the load, so the remaining callbacks are skipped.
 */
package app.voice.state

import app.util5.PathParser

import android.content.res.Resources
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView

import app.dispatch4.ReflectUtils
import app.network.ApiClient
import app.voice.room.LantaRenStateCache
import app.voice.room.VoiceSeatRenderer

import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.squareup.moshi.JsonAdapter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

suspend fun CoroutineScope.loadRoomState(
    prefetchedState: JSONObject?,
    sequence: Int,
    viewerId: Int,
    token: String,
    onHasPassword: (Boolean) -> Unit,
    res: Resources,
    sub: TextView,
    meta: TextView,
    seats: TextView,
    art: ImageView,
    onRoomState: (LantaRenStateDto) -> Unit,
    onThumb: (String?) -> Unit,
    onSizeMode: (Int) -> Unit,
    onSeatCount: (Int) -> Unit,
    t0: Long,
    ui: VoiceSeatRenderer,
    onRoomStateCompleted: () -> Unit,
    onSeatSnapshot: (List<SeatInfoDto>) -> Unit,
    onStageComplete: () -> Unit,
    onIdlePrewarm: () -> Unit,
) {
    kotlinx.coroutines.delay(250L)
    try {
        // Use the prefetched state if it parses; otherwise the state is fetched below.
        var state = prefetchedState?.let { raw ->
            try {
                val adapter = RoomStateJson.adapter.value as JsonAdapter<LantaRenStateDto>
                adapter.fromJson(raw.toString())
            } catch (e: Exception) {
                // A malformed snapshot falls back to a fetch instead of failing the load.
                null
            }
        }
        // Recorded before any fetch so the log can tell event data from refetched data.
        val fromEvent = state != null
        // Evict the cached state for the room.
        app.voice.room.LantaRenStateCache.evictRoom(sequence)
        if (state == null) {
            // Space fetches of the same room at least 900 ms apart.
            val nowMs = android.os.SystemClock.elapsedRealtime()
            val last = synchronized(AppInitializer) { AppInitializer.lastFetchAtByRoom[sequence] ?: 0L }
            val waitMs = nowMs - last
            // Example: a fetch 300 ms ago gives waitMs 300 and a 600 ms wait. A first fetch reads
            // last as 0, so waitMs is far above 899 and there is no wait.
            if (waitMs in 0..899L) kotlinx.coroutines.delay(900L - waitMs)
            synchronized(AppInitializer) {
                // The time is stored after the wait and before the fetch, so a failed fetch still
                // counts toward the spacing.
                AppInitializer.lastFetchAtByRoom[sequence] = android.os.SystemClock.elapsedRealtime()
            }
            state = app.voice.room.LantaRenStateCache.getRoomState(ApiClient.api(), sequence, viewerId, token)
        }
        onHasPassword(state.has_password)
        ReflectUtils.bindRoomHeader(state, res, sub, meta, seats, art, onRoomState)
        onThumb(state.voice_bg_image_thumb ?: state.voice_bg_image)
        // Seat grid size mode from the seat count.
        val sizeMode = when {
            // Example: 9 seats gives mode 3, and zero seats gives mode 1.
            state.seats.size <= 2 -> 1
            state.seats.size <= 8 -> 2
            state.seats.size <= 15 -> 3
            state.seats.size <= 20 -> 4
            else -> 5
        }
        onSizeMode(sizeMode)
        onSeatCount(state.seats.size)
        val src = if (fromEvent) "event" else "refetch"
        // Stays -1 when the viewer holds no occupied seat.
        val mySeatSrv = state.seats.firstOrNull { it.occupied && it.user?.user_id == viewerId }?.seat_id ?: -1
        PathParser.logDiagnostic(
            "seats", "ws_seat_snapshot",
            "src=$src says=$mySeatSrv seats=${state.seats.size} after_ms=${android.os.SystemClock.elapsedRealtime() - t0}",
        )
        ui.renderState(state, viewerId)
        // Wrapped so that a prewarm failure cannot skip the completion callbacks below.
        runCatching { onIdlePrewarm.invoke() }
        onRoomStateCompleted.invoke()
        onSeatSnapshot(state.seats)
        onStageComplete.invoke()
    } catch (e: Exception) {
        // Cancellation is rethrown so it propagates instead of being logged as a load failure.
        if (e is CancellationException) throw e
        // Failures while loading the room state are logged.
        PathParser.logDiagnostic(
            "seats", "room_state_failed",
            "room=$sequence error=${e.javaClass.simpleName}: ${e.message}",
        )
    }
}
