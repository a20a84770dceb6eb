/*
 * Asks the server to send a verification code to the activity's phone and telCode. On success it
 * shows a toast only on the first send, passes the returned channel to the container view and
 * starts the countdown from cooldown_seconds. On failure it shows a ban notice or an error toast.
 */
package login

import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import app.common.showBanNotice
import app.bootstrap.VoiceChatUtils.Companion.describeApiError
import app.bootstrap.VoiceChatUtils.Companion.parseHttpException
import app.network.ApiClient
import app.session2.BanNotice
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SendCodeRequestDto
import com.solvifen.app.feature.auth.PhoneVerifyCodeActivity

internal suspend fun PhoneVerifyCodeActivity.sendCode(isResend: Boolean): Unit {
    try {
        val response = ApiClient.getAuthApi().sendPhoneCode(SendCodeRequestDto(phone, telCode))
        // Resends skip the toast, so it appears only on the first send.
        if (!isResend) {
            Toast.makeText(this, getString(R.string.feature_auth_verify_code_sent), Toast.LENGTH_SHORT).show()
        }
        binding.container.bindChannel(response.channel)
        updateCountdown(response.cooldown_seconds)
    } catch (exception: Exception) {
        // Cancellation propagates instead of being shown as a send failure.
        if (exception is CancellationException) throw exception
        val parsed = parseHttpException(exception)
        val banNotice = parsed?.takeIf { error ->
            error.code in listOf("ACCOUNT_BANNED", "ACCOUNT_DISABLED")
        }?.let { error ->
            error.code?.let { code ->
                BanNotice(
                    code = code,
                    banUntil = error.banUntil,
                    permanent = error.permanent,
                    banType = error.banType,
                    banId = error.banId,
                    reasonCode = error.reasonCode,
                    reasonNote = error.reasonNote,
                    appealUrl = error.appealUrl
                )
            }
        }

        if (banNotice != null) {
            showBanNotice(banNotice)
            // Both failure branches pass 0, since no server cooldown is available when the request
            // fails.
            updateCountdown(0)
        } else {
            Toast.makeText(
                this,
                describeApiError(this, parsed) ?: getString(R.string.feature_auth_send_code_failed),
                Toast.LENGTH_SHORT
            ).show()
            updateCountdown(0)
        }
    }
}
