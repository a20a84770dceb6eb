package app.passcode

import app.cybeza.BlockReason
import app.cybeza.Denied
import app.cybeza.ErrorUiState
import app.cybeza.LockedOut
import app.cybeza.PermissionResult
import app.network.ApiClient
import app.vip.center.AppUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The join-code check behind CodeEntryDialog: [submit] joins [roomId] as [userId] with the code;
 * a refusal comes out of [uiState], a join goes to [onJoined] with the accepted code.
 */
class JoinCodeModel(
    private val roomId: Int,
    private val userId: Int,
    private val onJoined: (String) -> Unit,
) {
    private val scope = MainScope()
    private val states = MutableSharedFlow<PermissionResult>(extraBufferCapacity = 1)

    /** Each refusal once, as it happens: no replay, so a new collector shows no old error. */
    val uiState: SharedFlow<PermissionResult> = states

    fun submit(code: String) {
        scope.launch {
            val refusal = try {
                ApiClient.service().getLantaRen(roomId, userId, code)
                null
            } catch (e: CancellationException) {
                throw e
            } catch (e: HttpException) {
                toState(e)
            } catch (e: Exception) {
                Denied(BlockReason.CANT_JOIN)
            }
            if (refusal == null) onJoined(code) else states.emit(refusal)
        }
    }

    private fun toState(e: HttpException): PermissionResult {
        val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull().orEmpty()
        val detail = runCatching { JSONObject(body).optJSONObject("detail") }.getOrNull()
        if (e.code() == 403 && detail?.optString("code") == "VOICE_ROOM_PASSWORD_LOCKED") return LockedOut
        val reason = AppUtils.classifyJoinError(e.code(), body)
        if (reason != BlockReason.PASSWORD_REQUIRED) return Denied(reason)
        // A missing or negative attempts_left leaves the count unknown.
        return ErrorUiState(detail?.optInt("attempts_left", -1)?.takeIf { it >= 0 })
    }
}
