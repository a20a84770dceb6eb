/*
 * Asks the server to start a Sud game for up to four players in roomId, then posts an
 * "entertainment_game_started" result to the parent fragment manager and closes the panel. HTTP
 * failures become a toast, except that a 403 first checks the room's entertainment state and
 * simply closes when that state is anything but "off". Other errors show their message, and the
 * outer finally clears isJoining on every path, cancellation included.
 */
package app.entertainment.room

import android.os.Bundle
import android.widget.Toast
import app.bootstrap.VoiceChatUtils
import app.network.ApiClient
import com.solvifen.app.R
import com.solvifen.app.core.network.model.EntertainmentStartGameRequestDto
import java.util.concurrent.CancellationException

internal suspend fun GameRoomFragment.startEntertainmentGame(gameId: String) {
    try {
        try {
            ApiClient.loadFailureLog().startEntertainmentGame(
                roomId = roomId,
                body = EntertainmentStartGameRequestDto("sud", gameId, 4),
            )
            try {
                // Wrapped so a failed result delivery still lets the panel close.
                parentFragmentManager.setFragmentResult(
                    "entertainment_game_started",
                    Bundle().apply {
                        putInt("room_id", roomId)
                        putString("provider", "sud")
                        putString("game_id", gameId)
                        putInt("max_players", 4)
                    },
                )
            } catch (ignored: Exception) {
            }
            dismiss()
        } catch (error: retrofit2.HttpException) {
            val message = VoiceChatUtils.describeApiError(
                context = requireContext(),
                apiError = VoiceChatUtils.parseHttpException(error),
            )
            if (!message.isNullOrBlank()) {
                try {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                } catch (ignored: Exception) {
                }
                return
            }
            // For example, a 500 whose message is blank shows voice_room_operation_failed, while a
            // 403 falls through to the state check.
            if (error.code() != 403) {
                val fallback = error.message?.takeIf(String::isNotBlank) ?: getString(R.string.voice_room_operation_failed)
                try {
                    Toast.makeText(requireContext(), fallback, Toast.LENGTH_SHORT).show()
                } catch (ignored: Exception) {
                }
                return
            }
            // 403: the game may already be running in the room, then the panel just closes
            try {
                // A failed or null state lookup falls through to the unavailable toast.
                val state = runCatching { ApiClient.loadFailureLog().getEntertainmentState(roomId) }.getOrNull()
                if (state != null && state.status != "off") {
                    dismiss()
                    return
                }
            } catch (ignored: Exception) {
            }
            try {
                Toast.makeText(requireContext(), getString(R.string.entertainment_game_unavailable), Toast.LENGTH_SHORT).show()
            } catch (ignored: Exception) {
            }
        } catch (error: Exception) {
            // Rethrown so coroutine cancellation is not shown as an error.
            if (error is CancellationException) throw error
            // The context property, unlike requireContext, is null once the fragment is detached,
            // and then nothing is shown.
            val context = context
            if (context != null) {
                val message = error.message?.takeIf(String::isNotBlank) ?: context.getString(R.string.voice_room_operation_failed)
                try {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                } catch (ignored: Exception) {
                }
            }
        }
    } finally {
        isJoining = false
    }
}
