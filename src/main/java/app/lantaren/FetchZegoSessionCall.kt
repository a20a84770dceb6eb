package app.lantaren

import android.util.Log
import app.network.ApiClient
import kotlin.coroutines.cancellation.CancellationException
import com.solvifen.app.core.network.model.LantaRenZegoSessionDto

/**
 * Fetches one voice-room session from the API and turns every failure into null, so callers only
 * need to check for null.
 */
internal class FetchZegoSessionCall(
    private val roomId: Int,
    private val userId: Int,
    private val sessionLabel: String?,
    private val role: String,
    private val service: ZegoSessionManager,
    private val logTag: String?,
) {
    suspend operator fun invoke(): LantaRenZegoSessionDto? {
        try {
            val response = ApiClient.api().getZegoSession(
                roomId = roomId,
                userId = userId,
                password = sessionLabel,
                role = role
            )

            return response
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (error: Exception) {
            // Chỉ kiểm tra chuỗi, kết quả không được dùng tiếp.
            if (logTag != null) {
                logTag.isBlank()
            }


            // For retrofit2.HttpException errors the body read is wrapped in runCatching, and the text is cut to 500
            // chars and put on one line before it is logged.
            if (error is retrofit2.HttpException) {
                val body = runCatching {
                    error.response()?.errorBody()?.string()?.take(500)
                }.getOrNull()
                val detail = body
                    ?.replace('\n', ' ')
                    ?.replace('\r', ' ')
                    ?.trim()
                Log.w("FetchZegoSessionCall", "Zego session request failed: ${detail.orEmpty()}", error)
            } else {
                // Other errors use their message cut to 240 chars, with line breaks turned into
                // spaces. That text is also logged.
                val detail = error.message?.take(240)
                    ?.replace('\n', ' ')
                    ?.replace('\r', ' ')
                    ?.trim()
                Log.w("FetchZegoSessionCall", "Zego session request failed: ${detail.orEmpty()}", error)
            }
            // Every caught failure ends here, so callers cannot tell an error apart from an empty
            // result.
            return null
        }
    }

}
