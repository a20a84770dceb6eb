/*
 * Drives a send-code button and a code input. A click resolves the target from phoneProvider: with
 * none it calls onSendClick, otherwise it sets sending, updates the button and launches sendCode.
 * The countdown comes from cooldownStore per phone: refreshCooldown disables the button and
 * relabels it each second until the store reports zero. sendCode shares sending and codeSent and
 * calls refreshCooldown when it finishes.
 */
package app.settings.ui

import com.solvifen.app.R
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import app.voice.room.DispatchingTextWatcher
import com.solvifen.app.core.network.model.SendCodeResponseDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Controller for a verification-code input.
 *
 * It centralizes:
 * - Digit extraction
 * - Send button enable/disable + countdown
 * - Resend-state sync with the [CooldownStore]
 */
class VerifyCodeController(val binding: CardFragmentErrorRetryBinding, val cooldownStore: CooldownStore, val scope: LifecycleCoroutineScope, val phoneProvider: () -> CodeTarget?, val sendAction: suspend (CodeTarget) -> SendCodeResponseDto, val onSent: (CodeTarget, SendCodeResponseDto) -> Unit, val onSendClick: () -> Unit, val onError: (Throwable) -> Unit, val onResend: () -> Unit) {
    val context = binding.root.context

    /**
     * True from the click until sendCode's finally block, which blocks a second send while one is
     * running.
     */
    var sending = false
    /**
     * Once set, the label reads resend; nothing here sets it back to false.
     */
    var codeSent = false

    /**
     * Holds the one countdown ticker; refreshCooldown cancels it before starting another.
     */
    var job: Job? = null

    init {
        // The button requests a code for the current target (onSendClick when there is none), then
        // calls onResend.
        binding.sendButton.setOnClickListener {
            val target = phoneProvider()
            if (target == null) onSendClick() else if (!sending) {
                sending = true
                updateButton()
                scope.launch { sendCode(target) }
            }
            // onResend runs on every click, even when the target is null or a send is already
            // running.
            onResend()
        }

        binding.codeInput.addTextChangedListener(DispatchingTextWatcher(this, 24))

        // Picks up a cooldown still stored for the current phone, so the countdown shows from the
        // start.
        refreshCooldown()
    }

    /**
     * Keeps only the digits, e.g. "12-34 5" gives "12345"; null text gives "".
     */
    fun getPhoneDigits(): String = binding.codeInput.text
        ?.toString()
        ?.filter { it.isDigit() }
        .orEmpty()

    fun showError(message: String?) {
        binding.tvCodeError.text = message
        // A blank message such as "  " hides the error and restores the plain background.
        val hasError = !message.isNullOrBlank()
        binding.tvCodeError.isVisible = hasError
        binding.errorContainer.setBackgroundResource(
            if (hasError) R.drawable.bg_error_counter_round_8dp else R.drawable.bg_error_counter_round
        )
    }

    fun updateButton() {
        // This ignores the cooldown; refreshCooldown calls it only once no seconds remain.
        binding.sendButton.isEnabled = !sending

        binding.sendButton.setTextColor(context.getColor(R.color.uikitTextLight))
        binding.sendButton.setText(if (codeSent) R.string.voice_room_resend_code else R.string.voice_room_send_code)
    }

    fun refreshCooldown() {
        // Cancelling first keeps two tickers from writing the label at once.
        job?.cancel()
        val target = phoneProvider()
        val cooldown = if (target != null) {
            cooldownStore.remainingSeconds(target.phone)
        } else {
            0
        }

        if (target != null && cooldown > 0) {
            binding.sendButton.isEnabled = false
            binding.sendButton.setTextColor(context.getColor(R.color.uikitTextMediumGrey))

            job = scope.launch {
                var current = cooldown
                // The loop rereads the store each second instead of counting down locally, e.g. 3
                // then 2; at 0 it exits, and updateButton restores the enabled state and the
                // label.
                while (current > 0) {
                    binding.sendButton.text = context.getString(R.string.voice_room_resend_after_seconds, current.toString())
                    delay(1000)
                    current = cooldownStore.remainingSeconds(target.phone)
                }
                updateButton()
            }
        } else {
            updateButton()
        }
    }

}
