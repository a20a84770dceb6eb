package app.voice.room

import app.network.ApiClient
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.CancellationException
import org.json.JSONObject

internal suspend fun chatMessagesLoaderCoroutine(roomId: Int, sinceSequence: Long, requestActivity: LantaRenActivity, requestSession: Int) {
    val body = try {
        val response = ApiClient.lantaRenApi().getChatMessages(roomId = roomId, afterId = sinceSequence, limit = 50)
        response.use { it.string() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Best-effort: a failed history fetch is ignored.
        return
    }
    // The response is dropped if the user switched room or session while the fetch was in flight.
    if (requestActivity.currentRoomId != roomId || requestActivity.sessionId != requestSession) return
    // Whether the chat state still points at exactly this room, session and sequence.
    val chatState = requestActivity.chatCursor
    // tracked holds only while the chat state still matches this room, session and a non-negative
    // sequence equal to sinceSequence.
    val tracked = synchronized(chatState) {
        roomId > 0 && roomId == chatState.roomId && requestSession == chatState.sessionId &&
            chatState.sinceId >= 0L && chatState.sinceId == sinceSequence
    }
    // Events are collected first and dispatched after parsing, so a malformed body yields no
    // events at all.
    val historyEvents = mutableListOf<String>()
    val root = try {
        JSONObject(body)
    } catch (e: Exception) {
        null
    }
    if (root != null) {
        val cleared = root.optJSONObject("cleared")
        // A cleared marker is forwarded only when the chat state is still tracking this exact fetch.
        if (cleared != null && tracked) {
            historyEvents.add(historyFrame("chat_cleared", roomId, sinceSequence, cleared))
        }
        val arr = root.optJSONArray("items")
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                // Items without a positive message_id are skipped.
                if (item.optLong("message_id", 0L) <= 0L) continue
                historyEvents.add(historyFrame("chat_message", roomId, sinceSequence, item))
            }
        }
    }
    historyEvents.forEach { requestActivity.handleRawEvent(it) }
}

/** One history item as a room socket frame (the form RoomEventParser.parseRoomEvent reads). */
private fun historyFrame(type: String, roomId: Int, sinceSequence: Long, payload: JSONObject): String =
    JSONObject()
        .put("type", type)
        .put("room_id", roomId)
        .put("catch_up_after_id", sinceSequence)
        .put("payload", payload)
        .toString()
