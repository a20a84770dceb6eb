package app.cybeza

import android.os.SystemClock
import com.solvifen.app.core.network.model.LantaRenStateDto
import joinerror.classifyJoinError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import app.chat2.RecentRoom
import retrofit2.HttpException

/*
 * RoomJoinHelper's members of another version (kept out of the build, under its own name so the
 * two never meet): nothing of the program calls them (`fetchInitialRoomState` only the kept-out-for-good
 * LantaRenJoinCoroutine and its frame PendingLeaveContinuation), and they read `JoinFailure`, `JoinErrorKind`,
 * `WrongPassword`, `JoinFailed`, `joinerror.classifyJoinError`, `JoinWithCredentials`, `loadRoomSnapshot`,
 * `LantaRenController`, `saveRecentRoom`, which stand nowhere.
 */
/** Room join helpers; the object itself is the [JoinFailure] reported for a password-locked room. */
object RoomJoinHelper2 : JoinFailure {
    /**
     * Wait before each attempt; the leading 0 makes the first try immediate, so three attempts
     * span about 1.9 s of waiting.
     */
    private val RETRY_DELAYS_MS = longArrayOf(0L, 700L, 1_200L)

    /**
     * Returns null at once for a non-positive id, and null if the snapshot takes longer than 800
     * ms.
     */
    suspend fun loadRoomSnapshotWithTimeout(roomId: Int): Any? {
        if (roomId <= 0) return null
        return withTimeoutOrNull(800L) { loadRoomSnapshot(roomId) }
    }

    /**
     * Returns the joined state paired with the duration in milliseconds of the successful request
     * only, not of earlier failed tries.
     */
    suspend fun fetchInitialRoomState(
        roomId: Int,
        target: Int,
        userToken: String,
    ): Pair<LantaRenStateDto, Long> {
        var lastException: Exception? = null
        for (i in RETRY_DELAYS_MS.indices) {
            val delay = RETRY_DELAYS_MS[i]
            if (delay > 0L) kotlinx.coroutines.delay(delay)
            val requestStart = SystemClock.elapsedRealtime()
            try {
                val result =
                    withContext(Dispatchers.IO) {
                        JoinWithCredentials(roomId, target, userToken)
                    }
                val requestEnd = SystemClock.elapsedRealtime()
                return result to (requestEnd - requestStart)
            } catch (e: HttpException) {
                val requestEnd = SystemClock.elapsedRealtime()
                // 401, 403 and 404 are rethrown at once because retrying cannot change them; any
                // error on the final attempt is rethrown too.
                if (e.code() == 401 || e.code() == 403 || e.code() == 404 || i == RETRY_DELAYS_MS.size - 1) {
                    throw e
                }
                lastException = e
            } catch (e: Exception) {
                val requestEnd = SystemClock.elapsedRealtime()
                if (i == RETRY_DELAYS_MS.size - 1) {
                    throw e
                }
                lastException = e
            }
        }
        // Reached only if the loop ends without returning or throwing, which the final-attempt
        // checks prevent for any exception.
        throw lastException ?: IllegalStateException("initial_room_state_unavailable")
    }

    /** Remembers a room the user visited, unless the user owns it. */
    fun recordRecentRoom(
        controller: LantaRenController,
        state: LantaRenStateDto,
    ) {
        // Rooms the current user owns are never recorded.
        if (state.owner_user_id == controller.currentUserId) {
            return
        }
        // The application context is captured so the background save does not hold the
        // controller's context.
        val applicationContext = controller.context.applicationContext
        val recentRoom =
            RecentRoom(
                state.room_id,
                state.title,
                state.live_image,
                state.owner_user_id,
                state.owner_nick_name ?: "",
                state.owner_head_image ?: "",
                state.has_password,
                null,
            )
        controller.scope.launch(Dispatchers.IO) {
            saveRecentRoom(applicationContext, controller, recentRoom)
        }
    }

    /** Maps an HTTP error from a join request to the matching [JoinFailure]. */
    fun toJoinFailure(e: HttpException): JoinFailure {
        // A missing or unreadable error body becomes an empty string, and non-JSON bodies give a
        // null detail instead of throwing.
        val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull() ?: ""
        val detail = runCatching { JSONObject(body).optJSONObject("detail") }.getOrNull()
        val code = e.code()
        // The password-locked case is checked before general classification and reported as this
        // object itself.
        if (code == 403 && detail?.optString("code") == "VOICE_ROOM_PASSWORD_LOCKED") {
            return RoomJoinHelper
        }
        val kind = classifyJoinError(code, body)
        return when (kind) {
            JoinErrorKind.WRONG_PASSWORD -> {
                var attemptsLeft: Int? = null
                if (detail != null) {
                    // A missing or negative attempts_left is reported as null, meaning the count
                    // is unknown.
                    val left = detail.optInt("attempts_left", -1)
                    if (left >= 0) {
                        attemptsLeft = left
                    }
                }
                WrongPassword(attemptsLeft)
            }
            else -> JoinFailed(kind)
        }
    }
}
