/*
 * Joins a room reached by a deep link. It calls the REST join with the room id and pin, opens the
 * room through VoiceBubbleManager, and finishes the router activity. Failures are sorted in
 * onFailure. An HTTP 403 whose body mentions a password hands off to PasscodePromptLauncher on the
 * activity's lifecycleScope. Other errors show a toast and finish the activity.
 */
package app.deeplink

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.network.ApiClient
import app.dispatch3.VoiceBubbleManager
import app.session2.LantaRenBanNoticeTracker
import com.solvifen.app.R
import com.solvifen.app.feature.deeplink.DeepLinkRouterActivity
import retrofit2.HttpException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

internal class DeepLinkJoinRoom(
    private val roomId: Int,
    private val pinCode: Int,
    private val activity: DeepLinkRouterActivity
) {
    suspend operator fun invoke() {
        // runCatching catches every throwable, so the when below rethrows cancellation and
        // non-Exception throwables and handles only ordinary failures.
        runCatching {
            // Join via REST, then open the room.
            ApiClient.service().getLantaRen(roomId, pinCode, null)
            // Reached only if the join call returned without throwing.
            VoiceBubbleManager.openRoom(activity, roomId, null, 12)
            activity.finish()
        }.onFailure { e ->
            when (e) {
                is CancellationException -> throw e
                is HttpException -> handleHttpFailure(e)
                !is Exception -> throw e
                else -> {
                    Toast.makeText(activity, R.string.voice_chat_failed_to_join_room, Toast.LENGTH_SHORT).show()
                    activity.finish()
                }
            }
        }
    }

    private fun handleHttpFailure(e: HttpException) {
        // Reading the error body may itself fail; a failure or a null body becomes empty text,
        // which never asks for a passcode.
        val errorBody = runCatching { e.response()?.errorBody()?.string() }.getOrNull().orEmpty()
        if (e.code() == 403) {
            val msg = errorBody.trim()
            // Any 403 body that contains "password" in any case, such as "Wrong Password", asks
            // for a passcode.
            val needsPasscode =
                msg.isNotEmpty() && (msg.contains("Password required or incorrect for this room", ignoreCase = true) ||
                    msg.contains("password", ignoreCase = true))

            if (needsPasscode) {
                // This handler is not suspending, so the prompt runs in a new coroutine, and the
                // activity stays open for the dialog.
                activity.lifecycleScope.launch {
                    PasscodePromptLauncher(activity, roomId, pinCode).invoke()
                }
            } else {
                // The toast is skipped while LantaRenBanNoticeTracker reports suppression, but the
                // activity still finishes.
                val resId = app.vip.center.AppUtils.getJoinErrorResId(e.code(), errorBody)
                if (!LantaRenBanNoticeTracker.isSuppressed()) {
                    Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
                }
                activity.finish()
            }
            return
        }

        // HTTP errors other than 403 get the generic join-failure toast.
        Toast.makeText(activity, R.string.voice_chat_failed_to_join_room, Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}
