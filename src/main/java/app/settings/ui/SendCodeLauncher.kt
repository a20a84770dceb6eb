package app.settings.ui

import com.solvifen.app.R
import app.bootstrap.VoiceChatUtils
import retrofit2.HttpException

/**
 * Requests a code for [target]. On success the resend cooldown starts and the code input is focused;
 * a 429 response or a cooldown error from the server also starts the cooldown.
 */
internal suspend fun VerifyCodeController.sendCode(target: CodeTarget) {
    try {
        val resp = sendAction(target)
        if (!resp.success) {
            onError(IllegalStateException("send_code_failed"))
            return
        }
        codeSent = true
        // A zero or negative cooldown from the server falls back to 60 seconds.
        val cooldownSeconds = resp.cooldown_seconds.takeIf { it > 0 } ?: 60
        cooldownStore.startCooldown(cooldownSeconds, target.phone)
        binding.codeInput.requestFocus()
        onSent(target, resp)
    } catch (e: Exception) {
        // Rate limiting also starts the 60 second cooldown so the user cannot retry at once.
        if ((e as? HttpException)?.code() == 429) {
            cooldownStore.startCooldown(60, target.phone)
        } else {
            val parsed = VoiceChatUtils.parseHttpException(e)
            // A missing message is mapped as an empty string.
            val messageRes = VoiceChatUtils.toErrorStringRes(parsed?.message?.trim() ?: "")
            if (messageRes == R.string.resend_cooldown) {
                cooldownStore.startCooldown(60, target.phone)
            }
        }
        // Errors are reported even when a cooldown was started.
        onError(e)
    } finally {
        // Runs on every path so the button is never left disabled by a finished request.
        sending = false
        refreshCooldown()
    }
}
