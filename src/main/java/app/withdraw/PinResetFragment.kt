/*
 * Runs a bottom-sheet flow for entering, creating, changing and resetting a numeric PIN, driven by
 * one step value of type CodeEntryMode. Only setStep assigns that step: it clears per-step fields,
 * typed digits and lock state, then updateUi redraws groups, titles, dots and buttons from the
 * current fields. Keypad taps fill digitBuffer and the dots, PINs go out through codeHandler in
 * submitPin, and reset codes are requested through the view model. Lock countdowns and the resend
 * cooldown run as jobs in the view lifecycle scope, and isBusy blocks input and cancelling while a
 * request is out.
 */
package app.withdraw

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.bridge.SettingsCallback
import app.buffer.TypedBuffer
import app.util4.ImageLoader.Companion.currentEpochSeconds
import app.util4.ImageLoader.Companion.formatRemainingTime
import app.util4.ImageLoader.Companion.isLongDuration
import app.util4.ImageLoader.Companion.secondsUntil
import app.ui.binding.ControlsBinding
import app.core.refresh.postThrottledWindowUpdate
import app.ui.sheet.AppBottomSheetFragment
import app.ui.back.SheetBackCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Locale

internal class PinResetFragment : AppBottomSheetFragment() {

    companion object {
        /**
         * Steps that show the keypad input group and, while busy, the progress bar; CODE and
         * MESSAGE use their own groups instead.
         */
        private val inputStates = setOf(
            CodeEntryMode.CURRENT,
            CodeEntryMode.NEW,
            CodeEntryMode.REPEAT
        )
    }

    /* ───────── UI & state ───────── */

    internal var binding: ControlsBinding? = null
    /**
     * Holds the digits typed on the keypad; updateDots reads its length, and it is cleared by
     * setStep and by every error display.
     */
    internal val digitBuffer = TypedBuffer(18, 0.toByte())

    /**
     * Only setStep assigns this, so the per-step resets and the redraw always run with a change of
     * step.
     */
    internal var step = CodeEntryMode.CURRENT
        private set

    // PIN values
    internal var currentCode: String? = null // entered current PIN
    internal var newCode: String? = null     // first typed new PIN
    internal var confirmCode: String? = null // verification code from the code step

    /**
     * Turned on by the reset button and cleared whenever setStep enters CURRENT; while on, CURRENT
     * shows the new-PIN titles, lets Next restart the step and hides the reset button.
     */
    internal var hasCurrentPin = false
    /**
     * Cleared only by entering CURRENT; while set, NEW uses the set-new-PIN title and Next leads
     * back to CODE.
     */
    internal var awaitingCode = false // set once the verification code was accepted
    /**
     * True while a lock message is shown: keypad taps are ignored, the content is dimmed and
     * hideError leaves the message in place.
     */
    private var unlockCountdownVisible = false

    private var statusMessage: String = ""

    var codeHandler: SettingsCallback? = null
    var dismissListener: (() -> Unit)? = null
    /**
     * A lock result handed in before the view exists; onViewCreated shows it once on the CURRENT
     * step without animation and then drops it.
     */
    var initialResult: Locked? = null
    private var unlockJob: Job? = null
    /**
     * Lock countdown job from startCountdownIfNeeded; cancelled by setStep and by each new
     * countdown.
     */
    private var statusJob: Job? = null
    /**
     * Lock end as computed by showError from currentEpochSeconds plus the lock length; 0 means no
     * local lock, and resolveLockUntil then falls back to the server value.
     */
    internal var lockUntilMillis = 0L

    internal var isBusy = false
        private set

    /**
     * Resend cooldown job from startResendCountdown; a new cooldown cancels the old one.
     */
    private var initJob: Job? = null
    /**
     * Handlers of the message step buttons, set by showMessage.
     */
    private var messageAction: (() -> Unit)? = null
    private var onSecondaryAction: (() -> Unit)? = null
    /**
     * Set in onCreate when the sheet cannot run; onViewCreated then skips all setup.
     */
    internal var pendingInit = false

    /* ───────── Data access ───────── */
    internal val viewModel: WithdrawViewModel by viewModels()

    /**
     * Read from the arguments on each access with MANAGE as default; requireArguments throws when
     * there are none, and valueOf throws on a name that is not a PinReason.
     */
    private val reason: PinReason
        get() = PinReason.valueOf(
            requireArguments().getString("reason", "MANAGE")
        )

    /**
     * The null check runs first, so reason is never read without arguments; any reason other than
     * MANAGE counts as a withdraw flow.
     */
    internal val isWithdrawFlow
        get() = arguments != null && reason != PinReason.MANAGE

    /* ───────── Dialog lifecycle ───────── */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, or in a withdraw flow without a handler, the sheet cannot work
        pendingInit = arguments == null || (isWithdrawFlow && codeHandler == null)
        if (pendingInit) {
            // showsDialog is turned off before dismiss so the fragment does not try to show a
            // dialog for a sheet that closes at once. codeHandler is a plain field, so a withdraw
            // caller must set it before onCreate runs.
            showsDialog = false
            dismiss()
        } else {
            // The security state (PIN set, lock, removable) drives the steps and the reset button.
            viewModel.refreshData()
        }
    }

    /**
     * The sheet opens fully expanded and skips the collapsed state, both set once the dialog is
     * shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }

    override fun getTheme(): Int =
        R.style.App_BottomSheet_Dark

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ControlsBinding.inflate(inflater, container, false).also {
        // The binding lives until onDestroyView; callbacks that may arrive later check it for null
        // first.
        binding = it
    }.root

    override fun onDestroyView() {
        // Stops the resend cooldown before the binding it refers to is dropped.
        initJob?.cancel()
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener is cleared after its call, so it runs at most once even if onDismiss runs
        // again.
        dismissListener?.invoke()
        dismissListener = null
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        // Nothing is wired when onCreate already dismissed the sheet.
        if (pendingInit) return

        with(binding!!) {

            /* ───────── Close / Back (common actions) ───────── */
            backButton.setOnClickListener { dismiss() }
            // Next moves to the step resolveStep picks; updateButtons shows Next only when that
            // result is non-null.
            nextButton.setOnClickListener {
                resolveStep()?.let { setStep(it) }
            }

            (dialog as? ComponentDialog)?.onBackPressedDispatcher?.addCallback(
                viewLifecycleOwner,
                SheetBackCallback(
                    closeButton = backButton,
                    backButton = nextButton
                )
            )

            /* ───────── Numeric keypad ───────── */

            val keys = arrayOf(
                key0, key1, key2, key3, key4,
                key5, key6, key7, key8, key9
            )
            // Keys are ordered 0 to 9, so the index is the digit appended. Taps are dropped while
            // a request runs or a lock countdown is shown.
            keys.forEachIndexed { index, keyView ->
                keyView.setOnClickListener {
                    if (isBusy || unlockCountdownVisible) return@setOnClickListener
                    digitBuffer.append(index)
                    updateDots()
                    // The typed PIN is checked once the buffer holds a full PIN (verifyCode).
                    val typed = digitBuffer.length
                    // The length is read before launching, so verifyCode gets the count that this
                    // tap produced.
                    viewLifecycleOwner.lifecycleScope.launch { verifyCode(typed) }
                }
            }

            /* ───────── Code input actions ───────── */

            forgotButton.setOnClickListener {
                showPinResetPrompt()
            }

            // Any edit clears the code error shown by submitCode.
            codeInput.addTextChangedListener {
                showCodeError("")
            }

            codeInput.setOnEditorActionListener { _, _, _ ->
                submitCode()
                // Returning true consumes the editor action.
                true
            }

            submitButton.setOnClickListener {
                submitCode()
            }

            resendText.setOnClickListener {
                requestCode()
            }

            /* ───────── PIN lifecycle actions ───────── */

            changeButton.setOnClickListener { requestCode() }

            // Enters the reset mode of CURRENT: updateUi hides this button, switches titles and
            // shows Next, which leads through setStep(CURRENT) and clears the flag again.
            resetButton.setOnClickListener {
                hasCurrentPin = true
                updateUi()
            }

            primaryButton.setOnClickListener {
                messageAction?.invoke()
            }

            secondaryButton.setOnClickListener {
                onSecondaryAction?.invoke()
            }

            /* ───────── Initial step ───────── */

            setStep(
                if (requireArguments().getBoolean("create")) {
                    // A create argument starts on the new-PIN step; otherwise the current PIN is
                    // asked for.
                    CodeEntryMode.NEW
                } else {
                    CodeEntryMode.CURRENT
                }
            )

            // showError sets the lock end from secondsLeft and starts its countdown.
            initialResult?.let { res ->
                if (step == CodeEntryMode.CURRENT) {
                    showError(
                        message = res.message,
                        lockSeconds = res.secondsLeft,
                        animate = false
                    )
                }
            }
            initialResult = null

            // Outside a withdraw flow, each new security state redraws the CURRENT step so titles
            // and the reset button follow the server data; other steps are left alone.
            if (!isWithdrawFlow) {
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.securityFlow.collectLatest {
                        if (step == CodeEntryMode.CURRENT) {
                            updateUi()
                        }
                    }
                }
            }
        }
    }

    /* ───────── UI control ───────── */

    internal fun requestCode() {
        // A second tap while a request runs is ignored; setBusy also blocks cancelling the sheet.
        if (isBusy) return

        setBusy(true)
        // The resend link stays disabled until startResendCountdown enables it again, or until a
        // failed request re-enables it.
        binding!!.resendText.isEnabled = false

        // setBusy runs even after the view is gone, since it only reaches views through null-safe
        // access.
        viewModel.requestPinReset { sent ->
            setBusy(false)
            // A sent code moves the sheet to the code step; resend comes back after the server's
            // cooldown.
            if (sent != null && binding != null) {
                setStep(CodeEntryMode.CODE)
                startResendCountdown(sent.cooldownSeconds) { }
            } else if (binding != null) {
                binding!!.resendText.isEnabled = true
            }
        }
    }

    internal fun submitCode() {
        if (isBusy) return

        // Non-digits are dropped first, so "12 34" counts as four digits and passes, while "12a"
        // leaves two and is refused.
        val code = binding!!.codeInput.text.toString()
            .filter { it in '0'..'9' }

        if (code.length < 4) {
            showCodeError(getString(R.string.error_code_too_short))
            return
        }

        confirmCode = code
        setStep(CodeEntryMode.NEW)
        // This is set after setStep because the NEW step's redraw already ran without it, so
        // updateUi runs again to show the set-new-PIN title and point Next back to CODE.
        awaitingCode = true
        updateUi()
    }

    internal fun submitPin(pin: String) {
        if (isBusy) return

        // Without a handler there is nothing to check the PIN, so the sheet just closes.
        val handler = codeHandler
        if (handler == null) {
            dismiss()
            return
        }

        setBusy(true)
        // The handler takes the PIN and a callback with the outcome; the busy state keeps the
        // keypad and cancelling blocked until it answers.
        handler.invoke(pin) { state: Any? ->
            // The answer can arrive after the view is gone; then nothing is touched.
            if (binding != null) {
                setBusy(false)
                // An accepted PIN closes the sheet, so its dismiss listener hands the outcome on. A
                // lock shows its countdown; any other refusal clears the dots and shakes them.
                when (state) {
                    // Any state not matched here only ends the busy state and leaves the dots as
                    // typed.
                    WithdrawStateListener.NoError -> dismiss()
                    is Locked -> showError(state.message, state.secondsLeft, true)
                    is Wrong -> showErrorWithShake(state.message, true)
                    is FailedState2 -> showErrorWithShake(state.message, true)
                }
            }
        }
    }

    private fun showCodeError(message: String) {
        val b = binding ?: return

        with(b.codeErrorText) {
            text = message
            // A blank message hides the error line so it takes no space.
            visibility = if (message.isBlank()) View.GONE else View.VISIBLE
        }
    }

    internal fun showMessage(
        title: String,
        message: String,
        isError: Boolean = true,
        primaryText: String = getString(R.string.close),
        onPrimary: (() -> Unit)? = { dismiss() },
        secondaryText: String? = null,
        onSecondary: (() -> Unit)? = null
    ) {
        // The step is switched first because setStep's redraw sets the lock icon; the icon set
        // below then replaces it.
        setStep(CodeEntryMode.MESSAGE)

        with(binding!!) {
            if (isError)
                setStatusIcon(
                    R.drawable.outlined_error_24,
                    R.color.errorRed
                )
            else
                setStatusIcon(
                    R.drawable.baseline_check_circle_outline_24,
                    R.color.successGreen
                )

            titleText.text = title
            subtitleText.text = message

            primaryButton.text = primaryText
            messageAction = onPrimary
            onSecondaryAction = onSecondary

            // The secondary button shows only when it has a handler, even if a text was passed.
            secondaryButton.apply {
                text = secondaryText.orEmpty()
                visibility =
                    if (onSecondary != null) View.VISIBLE else View.GONE
            }
        }
    }

    private fun showPinResetPrompt() {
        // Confirming asks for a reset code, which moves to CODE when sent; cancelling returns to
        // the current-PIN step.
        showMessage(
            title = getString(R.string.pin_reset_prompt_title),
            message = getString(R.string.pin_reset_prompt_text),
            isError = false,
            primaryText = getString(R.string.pin_reset_prompt_confirm),
            onPrimary = { requestCode() },
            secondaryText = getString(R.string.pin_reset_prompt_cancel),
            onSecondary = { setStep(CodeEntryMode.CURRENT) }
        )
    }

    private fun startResendCountdown(seconds: Int, onFinish: () -> Unit) {
        initJob?.cancel()

        // The job runs in the view's lifecycle scope, so it ends with the view. Example: a 60
        // second cooldown keeps resend disabled for 60000 ms.
        val resendText = binding!!.resendText
        initJob = viewLifecycleOwner.lifecycleScope.launch {
            resendText.isEnabled = false
            delay(seconds * 1000L)
            resendText.isEnabled = true
            onFinish()
        }
    }

    /**
     * Gives the step Next leads to, or null when there is none, in which case updateButtons shows
     * Close instead. From NEW it goes back to CODE during a reset, to CURRENT when a current PIN
     * was entered, and nowhere when creating a first PIN.
     */
    private fun resolveStep(): CodeEntryMode? = when (step) {
        CodeEntryMode.CURRENT -> {
            // Only in reset mode does Next show on CURRENT; it restarts the step and leaves reset
            // mode.
            if (hasCurrentPin) CodeEntryMode.CURRENT else null
        }

        CodeEntryMode.NEW -> {
            when {
                awaitingCode -> CodeEntryMode.CODE
                currentCode != null -> CodeEntryMode.CURRENT
                else -> null
            }
        }

        CodeEntryMode.REPEAT -> {
            CodeEntryMode.NEW
        }

        CodeEntryMode.CODE -> {
            CodeEntryMode.CURRENT
        }

        CodeEntryMode.MESSAGE -> null
    }

    /* ───────── UI helpers ───────── */

    internal fun setBusy(busy: Boolean) {
        isBusy = busy

        val enabled = !busy
        // While busy the sheet cannot be cancelled, and updateButtons hides both Next and Close.
        isCancelable = enabled
        updateButtons()
        updateCountdownView()
        binding?.submitButton?.isEnabled = enabled
    }

    private fun setStatusIcon(drawableRes: Int, tintRes: Int) {
        binding!!.statusIcon.setImageResource(drawableRes)
        binding!!.statusIcon.imageTintList =
            ContextCompat.getColorStateList(requireContext(), tintRes)
    }

    internal fun showError(
        message: String,
        lockSeconds: Long? = null,
        animate: Boolean = false
    ) {
        lockSeconds?.let {
            if (it > 0) {
                // Example: 30 seconds at epoch second 1000 stores 1030. A missing or non-positive
                // value keeps the previous lock end.
                lockUntilMillis = it + currentEpochSeconds()
            }
        }

        showErrorWithShake(message, animate)
        // The lock flag blocks the keypad from here; the countdown that clears it starts only when
        // the resolved end lies in the future.
        unlockCountdownVisible = true
        updateCountdownView()
        startCountdownIfNeeded(resolveLockUntil())
    }

    internal fun showErrorWithShake(message: String, animate: Boolean) {
        val view = binding ?: return

        // Typed digits are dropped on every error, so the next try starts from an empty row.
        digitBuffer.clearBuilder()
        updateDots()

        with(view.lockoutText) {
            text = message
            visibility = View.VISIBLE
        }

        if (animate) {
            view.dotsRow.performHapticFeedback(
                HapticFeedbackConstants.LONG_PRESS
            )

            // Shakes the dots left and right with shrinking amplitude, in pixels, over 320 ms.
            ObjectAnimator.ofFloat(
                view.dotsRow,
                View.TRANSLATION_X,
                0f, 18f, -18f, 12f, -12f, 6f, -6f, 0f
            )
                .setDuration(320L)
                .start()
        }
    }

    private fun hideError() {
        if (!unlockCountdownVisible) {
            // INVISIBLE keeps the message line's space, so the layout does not jump; a lock
            // message stays while its countdown runs.
            binding?.lockoutText?.visibility = View.INVISIBLE
        }
    }

    /**
     * A positive local lock end wins; otherwise the server's pinLockedUntil is used, and 0 when
     * neither is known.
     */
    private fun resolveLockUntil(): Long =
        lockUntilMillis.takeIf { it > 0 }
            ?: viewModel.securityFlow.value?.pinLockedUntil
            ?: 0L

    internal fun setStep(newStep: CodeEntryMode) {
        val previousStep = step
        // The window update for the code input runs only when leaving the CODE step.
        if (previousStep == CodeEntryMode.CODE &&
            newStep != CodeEntryMode.CODE
        ) {
            postThrottledWindowUpdate(
                dialog?.window,
                binding!!.codeInput,
                true
            )
        }

        when (newStep) {
            CodeEntryMode.CURRENT -> {
                // Entering CURRENT drops the entered PIN, the reset code state and reset mode, so
                // the flow starts over; entering NEW drops only the first new PIN.
                currentCode = null
                awaitingCode = false
                hasCurrentPin = false
            }

            CodeEntryMode.NEW -> {
                newCode = null
            }

            else -> Unit
        }

        step = newStep
        // Each step starts with no typed digits and no lock countdown; only CURRENT restores a
        // running lock below.
        digitBuffer.clearBuilder()
        statusJob?.cancel()

        unlockCountdownVisible = false
        hideError()
        updateUi()

        if (newStep == CodeEntryMode.CURRENT) {
            val lockUntil = resolveLockUntil()
            val remaining = secondsUntil(lockUntil)

            // The retry message is shown only when isLongDuration accepts the remaining seconds;
            // the keypad then stays locked until startCountdownIfNeeded ends it.
            if (isLongDuration(remaining)) {
                binding?.let { b ->
                    val message = getString(
                        R.string.msg_retry_in,
                        formatRemainingTime(
                            requireContext(),
                            remaining
                        )
                    )
                    b.lockoutText.text = message
                    b.lockoutText.visibility = View.VISIBLE
                    unlockCountdownVisible = true
                    updateCountdownView()
                    startCountdownIfNeeded(lockUntil)
                }
            }
        }

        if (newStep == CodeEntryMode.CODE) {
            val input = binding!!.codeInput

            // The code field gets focus and the keyboard is asked for through the window's insets
            // controller.
            input.requestFocus()
            dialog?.window?.let { window ->
                WindowInsetsControllerCompat(window, input)
                    .show(WindowInsetsCompat.Type.ime())
            }
        }
    }

    internal fun updateUi() {
        val b = binding ?: return

        // Exactly one of the input, code and message groups is visible for any step.
        val showInput = step in inputStates
        val isCodeStep = step == CodeEntryMode.CODE

        b.inputGroup.visibility =
            if (showInput) View.VISIBLE else View.GONE
        b.codeGroup.visibility =
            if (isCodeStep) View.VISIBLE else View.GONE
        b.messageGroup.visibility =
            if (step == CodeEntryMode.MESSAGE) View.VISIBLE else View.GONE
        b.changeButton.visibility =
            if (step == CodeEntryMode.CURRENT) View.VISIBLE else View.GONE

        updateResetVisibility()

        // Every step but MESSAGE shows the red lock icon; MESSAGE keeps the icon that showMessage
        // sets.
        if (step != CodeEntryMode.MESSAGE) {
            setStatusIcon(
                drawableRes = R.drawable.baseline_lock_24,
                tintRes = R.color.errorRed
            )
        }

        // True when no current PIN was entered and no reset code is pending, meaning a first PIN
        // is being created.
        val creatingPin = currentCode == null && !awaitingCode

        when (step) {
            CodeEntryMode.CURRENT -> {
                b.titleText.setText(
                    when {
                        // Withdraw flows always ask to verify; otherwise reset mode picks the
                        // twice-entered new-PIN title.
                        isWithdrawFlow -> {
                            R.string.title_enter_current_pin_verify
                        }

                        hasCurrentPin -> {
                            R.string.title_enter_new_pin_twice
                        }

                        else -> {
                            R.string.title_enter_new_pin
                        }
                    }
                )

                b.subtitleText.setText(
                    when (reason) {
                        PinReason.SECURE_TRANSFER ->
                            R.string.subtitle_secure_transfer_pin

                        PinReason.WITHDRAW_REQUEST ->
                            R.string.subtitle_withdraw_pin

                        PinReason.ADD_METHOD ->
                            R.string.subtitle_add_method_pin

                        PinReason.MANAGE ->
                            if (hasCurrentPin) {
                                R.string.subtitle_manage_pin_exists
                            } else {
                                R.string.subtitle_manage_pin_new
                            }
                    }
                )
            }

            CodeEntryMode.NEW -> {
                b.titleText.setText(
                    when {
                        // A pending reset code is checked first; creatingPin is false in that case
                        // anyway.
                        awaitingCode -> {
                            R.string.title_set_new_pin
                        }

                        creatingPin -> {
                            R.string.title_create_pin
                        }

                        else -> {
                            R.string.title_change_pin
                        }
                    }
                )

                b.subtitleText.setText(
                    if (creatingPin) {
                        R.string.enter_4_6_digit_pin
                    } else {
                        R.string.subtitle_new_pin
                    }
                )
            }

            CodeEntryMode.REPEAT -> {
                b.titleText.setText(
                    R.string.title_confirm_pin
                )
                b.subtitleText.setText(
                    R.string.repeat_new_pin
                )
            }

            CodeEntryMode.CODE -> {
                b.titleText.setText(R.string.title_check_code)
                // The code step shows statusMessage as its subtitle.
                b.subtitleText.text = statusMessage
            }

            CodeEntryMode.MESSAGE -> Unit
        }

        updateDots()
        updateButtons()
        updateCountdownView()
    }

    private fun updateDots() {
        val b = binding ?: return

        val dots = arrayOf(
            b.dot0, b.dot1, b.dot2,
            b.dot3, b.dot4, b.dot5
        )

        // Six dots show up to six digits; a length of 4 fills dots 0 to 3 and leaves 4 and 5
        // empty, and any length above six fills all of them.
        dots.forEachIndexed { index, view ->
            view.setBackgroundResource(
                if (index < digitBuffer.length) {
                    R.drawable.bg_dot_filled
                } else {
                    R.drawable.bg_dot_empty
                }
            )
        }

        // Locale.US keeps the count in ASCII digits whatever the device locale.
        b.dotsRow.contentDescription = getString(
            R.string.acc_pin_length,
            String.format(Locale.US, "%d", digitBuffer.length)
        )
    }

    private fun updateButtons() {
        val b = binding ?: return

        // Next and Close are never shown together, and neither shows while busy.
        val canProceed = resolveStep() != null
        val showNext = !isBusy && canProceed

        b.nextButton.visibility =
            if (showNext) View.VISIBLE else View.GONE

        b.backButton.visibility =
            if (!isBusy && !canProceed) View.VISIBLE else View.GONE
    }

    private fun updateCountdownView() {
        val b = binding ?: return

        // The content dims to 40 percent while a request runs or a lock is shown.
        b.contentContainer.alpha =
            if (isBusy || unlockCountdownVisible) 0.4f else 1f

        // The spinner appears only on keypad steps; a busy request from the code or message step
        // shows none.
        b.progressBar.visibility =
            if (isBusy && step in inputStates) View.VISIBLE else View.GONE

        if (isBusy) {
            // While busy the lock message is hidden and only reappears through a later error or
            // step change.
            b.lockoutText.visibility = View.INVISIBLE
        }
    }

    private fun updateResetVisibility() {
        val b = binding ?: return

        val securityInfo: WithdrawSecurityDto? = viewModel.securityFlow.value
        // The remove button shows only in the manage flow, on CURRENT outside reset mode, when the
        // server reports a PIN that is set and removable; a null security state hides it.
        val canRemovePin =
            !isWithdrawFlow &&
                    !hasCurrentPin &&
                    step == CodeEntryMode.CURRENT &&
                    securityInfo != null &&
                    securityInfo.pinSet &&
                    securityInfo.pinRemovable

        b.resetButton.visibility =
            if (canRemovePin) View.VISIBLE else View.GONE
    }

    private fun startCountdownIfNeeded(lockUntil: Long) {
        statusJob?.cancel()

        val remaining = secondsUntil(lockUntil)
        // A lock that already ended starts nothing, and the previous countdown has been cancelled
        // above.
        if (remaining <= 0) return

        statusJob = viewLifecycleOwner.lifecycleScope.launch {
            // Example: 45 seconds left waits 45000 ms, then unlocks the keypad, hides the message
            // and undims the content.
            delay(remaining * 1000L)
            unlockCountdownVisible = false
            hideError()
            updateCountdownView()
        }
    }
}
