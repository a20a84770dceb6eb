/*
 * Sets a room's password to the given string through the API as a coroutine body, then tells the
 * host the room has a password and shows a short toast. Any failure other than cancellation is
 * parsed for an error code, and that code selects which toast appears.
 */
package app.joincode

import android.widget.Toast
import app.bootstrap.VoiceChatUtils
import app.network.ApiClient
import com.solvifen.app.core.network.model.UpdateRoomPasswordRequestDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class UpdateRoomPasswordCoroutine(
    private val roomId: Int,
    private val password: String,
    private val userId: Int,
    private val host: PasswordUpdateHost
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            ApiClient.lantaRenApi().updateRoomPassword(
                roomId = roomId,
                request = UpdateRoomPasswordRequestDto(password = password),
                userId = userId
            )
            host.onPasswordChanged(true)
            Toast.makeText(
                host.context, 2131890090, Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            // A single catch handles every exception, so cancellation is rethrown here before any
            // toast is shown.
            if (e is CancellationException) throw e
            val error = VoiceChatUtils.parseHttpException(e)
            // Only this exact code gets the long toast. A null parse result or any other code
            // shows the short one.
            if (error?.code == "VOICE_ROOM_PASSWORD_NEW_ACCOUNT") {
                Toast.makeText(
                    host.context, 2131890096, Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    host.context, 2131887661, Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
