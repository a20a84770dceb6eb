/*
 * Clears a room's password by sending an update whose password is null, then tells the host the
 * room has no password and shows a short toast. It runs as a coroutine body that is given the
 * launching scope.
 */
package app.joincode

import android.widget.Toast
import app.network.ApiClient
import com.solvifen.app.core.network.model.UpdateRoomPasswordRequestDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class ClearRoomPasswordCoroutine(
    private val roomId: Int,
    private val userId: Int,
    private val host: PasswordUpdateHost
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The host is told and the toast is shown only when this call returns without
            // throwing.
            ApiClient.lantaRenApi().updateRoomPassword(
                roomId = roomId,
                request = UpdateRoomPasswordRequestDto(password = null),
                userId = userId
            )
            host.onPasswordChanged(false)
            Toast.makeText(
                host.context, 2131890097, Toast.LENGTH_SHORT
            ).show()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops without showing the failure toast.
            // This catch must come before the Exception one, which would otherwise match it too.
            throw e
        } catch (e: Exception) {
            // Every other exception ends here and shows the generic failure
            // toast.
            Toast.makeText(
                host.context, 2131887661, Toast.LENGTH_SHORT
            ).show()
        }
    }
}
