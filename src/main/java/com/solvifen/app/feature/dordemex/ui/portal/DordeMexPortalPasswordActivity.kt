/*
 * Lets a user pick a new password and submit it through the view model, checking four rules as
 * they type. Every edit to either field runs validateInput, which builds a PasswordCheck,
 * recolours the four rule rows and enables the submit button only when all four rules pass and the
 * view model is not loading. submitPassword runs the same check again, hides the keyboard and
 * hands the password to updatePassword. When the activity finishes, onStop clears both fields.
 */
package com.solvifen.app.feature.dordemex.ui.portal

import app.agency.StatusBarController
import app.agency.DateFormats
import app.agency.setupBadgeAvatar
import app.agency.styleSubmit
import app.agency.setupHeader
import app.agency.portal.DordeMexPasswordViewModel
import app.agency.portal.PasswordActivityLifecycleCollector
import app.agency.portal.PasswordCheck
import android.content.res.ColorStateList
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import com.solvifen.app.R
import app.vip.center.ActionClickListener
import actions.CapturedAction
import app.ui.binding.ImageTextItemBinding
import app.broker.agency.EditorActionHandler
import app.ui.follow.InsetPaddingListener
import kotlinx.coroutines.launch
import databinding.ActivityDordemexPortalPasswordBinding
import app.mirolix.BadgeTone

/**
 * Lets a portal user set a new password, checking the password rules while typing.
 */
class DordeMexPortalPasswordActivity : BaseActivity() {

    lateinit var binding: ActivityDordemexPortalPasswordBinding
    lateinit var statusBarController: StatusBarController
    val viewModel by viewModels<DordeMexPasswordViewModel>()
    /**
     * Computed once, on first use. It fills the title and is the username that validateInput
     * compares against after trimming.
     */
    private val host: String? by lazy { CapturedAction(this, 21).invoke() as String }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDordemexPortalPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupHeader(binding.toolbar, this, getString(R.string.dordemex_portal_password_title), null)
        val submitBar = binding.submitRow.root
        ViewCompat.setOnApplyWindowInsetsListener(submitBar, InsetPaddingListener(submitBar.paddingBottom, 5))
        statusBarController = StatusBarController(binding.rules)

        // If the intent has no host extra, the title gets an empty string.
        val hostName = intent.getStringExtra(EXTRA_HOST) ?: ""
        binding.title.text = getString(
            R.string.dordemex_portal_password_update_title,
            DateFormats.wrapInIsolate(hostName),
            DateFormats.wrapInIsolate(host.orEmpty())
        )
        // This first label text is replaced on every validateInput call, so it only lasts until
        // the immediate call below.
        binding.lengthRow.label.text =
            getString(R.string.dordemex_portal_password_rule_length, DateFormats.wrapInIsolate(DateFormats.formatAmount(MIN_PASSWORD_CODE_POINTS.toLong())))
        binding.lettersRow.label.setText(R.string.dordemex_portal_password_rule_letters)
        binding.usernameRow.label.setText(R.string.dordemex_portal_password_rule_username)
        binding.matchRow.label.setText(R.string.dordemex_portal_password_rule_match)

        // If the extra is missing this defaults to false, so the badge shows the operator string.
        val isBroker = intent.getBooleanExtra(EXTRA_IS_BROKER, false)
        setupBadgeAvatar(binding.hostAvatar,
            BadgeTone.AMBER,
            getString(if (isBroker) R.string.dordemex_portal_password_from_broker else R.string.dordemex_portal_password_from_operator)
        )

        styleSubmit(binding.submitRow, null)
        binding.submitRow.button.setText(R.string.dordemex_portal_password_submit)
        binding.submitRow.button.setOnClickListener { submitPassword() }
        binding.passwordToggle.setOnClickListener(ActionClickListener(binding.passwordInput, binding.passwordToggle, this, 12))
        binding.confirmToggle.setOnClickListener(ActionClickListener(binding.confirmInput, binding.confirmToggle, this, 12))

        binding.passwordInput.addTextChangedListener { validateInput() }
        binding.confirmInput.addTextChangedListener { validateInput() }
        binding.confirmInput.setOnEditorActionListener(EditorActionHandler(this, 2))

        // Draws the starting state. With both fields empty, all four checks are false, so every
        // row is grey and submit is disabled.
        validateInput()
        lifecycleScope.launch(block = PasswordActivityLifecycleCollector(this))
    }

    override fun onStop() {
        super.onStop()
        // Fields are cleared only when the activity is finishing, not when it is merely stopped.
        // Clearing fires the text watchers, so validateInput runs again.
        if (isFinishing) {
            binding.passwordInput.text?.clear()
            binding.confirmInput.text?.clear()
        }
    }

    fun validateInput(): PasswordCheck {
        val password = binding.passwordInput.text.toString()
        val confirm = binding.confirmInput.text.toString()
        val username = host?.trim().orEmpty()
        // Counts code points, not chars, so a surrogate-pair emoji counts as one. The range is
        // inclusive: 8 or 64 passes, 7 or 65 fails.
        val lengthOk = password.codePointCount(0, password.length) in MIN_PASSWORD_CODE_POINTS..MAX_PASSWORD_CODE_POINTS
        // Only ASCII letters and digits count, and at least one of each is needed. "password1"
        // passes, while "password" and "café9" without an ASCII letter would not.
        val lettersOk = password.any { it in 'a'..'z' || it in 'A'..'Z' } && password.any { it in '0'..'9' }
        // The password is trimmed and compared ignoring case. With username "Ana", the password "
        // ANA " fails. An empty username lets any non-empty password pass.
        val notUsername = password.isNotEmpty() && (username.isEmpty() || !password.trim().equals(username, ignoreCase = true))
        // An exact, case-sensitive comparison with no trimming.
        val matchOk = password.isNotEmpty() && password == confirm

        // tooLong is set only above the maximum, so a password that is too short is never drawn in
        // red. It stays grey instead.
        val check = PasswordCheck(lengthOk, lettersOk, notUsername, matchOk, password.codePointCount(0, password.length) > MAX_PASSWORD_CODE_POINTS)
        updateRequirementRow(binding.lengthRow, check.length, check.tooLong)
        binding.lengthRow.label.text = if (check.tooLong) getString(R.string.dordemex_portal_password_error_too_long)
            else getString(R.string.dordemex_portal_password_rule_length,
                DateFormats.wrapInIsolate(DateFormats.formatAmount(MIN_PASSWORD_CODE_POINTS.toLong())))
        updateRequirementRow(binding.lettersRow, check.lettersAndDigits, false)
        updateRequirementRow(binding.usernameRow, check.notUsername, false)
        updateRequirementRow(binding.matchRow, check.match, false)

        // Including the loading flag keeps submit disabled while a request runs. showLoading calls
        // this again so the button follows the flag.
        val enabled = check.length && check.lettersAndDigits && check.notUsername && check.match && !viewModel.loading.value
        binding.submitRow.button.isEnabled = enabled
        binding.submitRow.button.alpha = if (enabled) 1.0f else 0.4f
        return check
    }

    /**
     * Called for each value of the view model's loading flag: the submit button follows it (it is
     * disabled while a request is in flight, see validateInput).
     */
    fun showLoading(loading: Boolean) {
        validateInput()
    }

    fun updateRequirementRow(row: ImageTextItemBinding, satisfied: Boolean, emphasize: Boolean) {
        // A satisfied row gets a green circle with a white check. Passing 0 to setImageResource
        // clears the image, and a null tint leaves the plain circle in its own colour.
        row.icon.setBackgroundResource(if (satisfied) R.drawable.bg_circle_green else R.drawable.shape_circle_solid)
        ViewCompat.setBackgroundTintList(row.icon, if (satisfied) ColorStateList.valueOf(getColor(R.color.green_bg)) else null)
        row.icon.setImageResource(if (satisfied) R.drawable.ic_check_white else 0)
        row.icon.imageTintList = ColorStateList.valueOf(getColor(android.R.color.white))
        // Green takes priority, then red when emphasize is set, then the hint colour. So emphasize
        // only matters for a rule that is failing.
        row.label.setTextColor(
            getColor(if (satisfied) R.color.green_text else if (emphasize) R.color.red_text else R.color.text_hint)
        )
    }

    fun submitPassword() {
        val check = validateInput()
        // Re-validates instead of trusting the button's enabled state, so an invalid password is
        // never sent.
        if (!check.length || !check.lettersAndDigits || !check.notUsername || !check.match) return
        // Stops a second request from starting while one is still running.
        if (viewModel.loading.value) return
        WindowInsetsControllerCompat(window, binding.confirmInput).hide(WindowInsetsCompat.Type.ime())
        viewModel.updatePassword(binding.passwordInput.text.toString())
    }

    companion object {
        private const val EXTRA_HOST = "host"
        private const val EXTRA_IS_BROKER = "broker"
        /**
         * Both bounds are in code points and inclusive, and they are shared by the rule label and
         * the checks.
         */
        private const val MIN_PASSWORD_CODE_POINTS = 8
        private const val MAX_PASSWORD_CODE_POINTS = 64
    }
}
