/*
 * Drives a screen that either binds a first phone number or, when the host passes an existing one,
 * first verifies the current number and then switches to entering a new one. onCreate reads the
 * host's number and tel code from the intent, picks the starting mode, wires the listeners and
 * builds the VerifyCodeController. The controller gets codeTarget, showFailure and updatePrimary
 * as callbacks, so it asks the activity for the number to send to and reports errors and state
 * changes back. mode is the shared state: renderState redraws every mode-dependent view from it
 * and resets the code field, and updatePrimary recomputes the primary button from mode, submitting
 * and the code input. renderState, updatePrimary and showFailure all use codeField, so they can
 * run only after onCreate has assigned it.
 */
package com.solvifen.app.feature.settings.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhoneBindingActivity : app.core.refresh.BaseActivity() {

    val viewModelLazy = lazy(
        app.settings.ui.PhoneBindingLambda(this, 2)
    )

    lateinit var binding : databinding.ActivityPhoneBindingBinding

    /** 宿主传入的当前手机号。 */
    private var currentMobile: String? = null

    /** 遮罩后的当前手机号，仅用于 UI 展示。 */
    internal var currentMobileMasked: String? = null

    /** 当前手机号的国际区号（数字，无 `+`）。 */
    private var telCode: Int? = null

    /** 用户选中的目标国家；输入新号码时的区号取自它。 */
    private var selectedCountry: login.CountryInfo? = null

    /** 是否正在提交；为 true 时主按钮不可用。 */
    var submitting: Boolean = false

    /** 页面当前步骤；初值由宿主是否已绑定手机号推导，切换后通过 [renderState] 刷新界面。 */
    var mode: app.settings.ui.PhoneMode =
        app.settings.ui.PhoneMode.NEW_NUMBER


    companion object {

        /**
         * Intent default for tel_code. A received value equal to it is treated as no tel code, so
         * telCode becomes null.
         */
        private const val UNSET_TEL_CODE: Int = 0
    }

    /**
     * Assigned near the end of onCreate. onDestroy checks isInitialized before cancelling its job.
     */
    lateinit var codeField: app.settings.ui.VerifyCodeController

    /** 按错误归属显示：手机号错误就地提示，验证码错误交给 [codeField]，其余用 Toast。 */
    internal fun showFailure(e: Throwable) {
        val message = errors.ApiErrors.messageOf(this, e)
        // Routing depends on which field the error code maps to. Only the PHONE branch also looks
        // at the current step.
        when (errors.ApiErrors.fieldOf(errors.ApiErrors.errorCode(e))) {
            errors.ErrorField.PHONE -> {
                // The inline phone error only makes sense while the new-number input is visible.
                // In VERIFY_CURRENT, renderState hides that field, so the message falls back to a
                // Toast.
                if (mode == app.settings.ui.PhoneMode.NEW_NUMBER) {
                    showPhoneError(message)
                    return
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
            errors.ErrorField.CODE -> codeField.showError(message)
            else -> {
                // 服务端要求先验证旧号码时退回验证当前号步骤。
                if (errors.ApiErrors.errorCode(e) == "old_phone_not_verified" && hasCurrentNumber()) {
                    // renderState clears the inline and code errors, so the Toast below is what
                    // still shows the message after the step switch.
                    mode = app.settings.ui.PhoneMode.VERIFY_CURRENT
                    renderState()
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 验证当前号时取 [currentMobile]；否则用所选国家的区号和输入框内容拼出完整号码，
     * 不足 6 位时返回 null。
     */
    fun codeTarget(): app.settings.ui.CodeTarget? {
        // In VERIFY_CURRENT with no currentMobile, nothing is returned here and control reaches
        // the final return null.
        if (mode == app.settings.ui.PhoneMode.VERIFY_CURRENT) {
            val mobile = currentMobile
            if (mobile != null) return app.settings.ui.CodeTarget(mobile, telCode)
        } else {
            val mobile = binding.navSection.text?.toString().orEmpty()
            val telCodeStr = selectedCountry?.dialCode?.removePrefix("+")
            val fullMobile = util.ErrorFormatter.format(mobile, telCodeStr.orEmpty())
            // The length check runs on the formatted result, not the raw input. A formatted string
            // of 5 characters yields null, which keeps the primary button disabled through
            // updatePrimary.
            if (fullMobile.length >= 6) {
                return app.settings.ui.CodeTarget(
                    fullMobile,
                    telCodeStr?.toIntOrNull()
                )
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = databinding.ActivityPhoneBindingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(
            binding.footerLayout,
            app.chat2.PaddingListener(17)
        )
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(
            binding.loadingView,
            app.chat2.PaddingListener(18)
        )
        // 宿主通过 intent 传入当前手机号；为空时按未绑定处理，进入输入新号码态。
        currentMobile = intent.getStringExtra("current_mobile")?.trim()?.takeIf { it.isNotEmpty() }
        currentMobileMasked = intent.getStringExtra("current_mobile_masked")
        // A missing extra returns UNSET_TEL_CODE, which maps to null.
        telCode = intent.getIntExtra("tel_code", UNSET_TEL_CODE).takeIf { it != UNSET_TEL_CODE }
        // 已有手机号时先验证当前号。
        mode = if (hasCurrentNumber()) app.settings.ui.PhoneMode.VERIFY_CURRENT
        else app.settings.ui.PhoneMode.NEW_NUMBER

        binding.rootView.setOnClickListener(app.settings.ui.PhoneBindingClick(this, 0))
        binding.actionSection.text = if (hasCurrentNumber()) getString(R.string.settings_phone_change_title)
        else getString(R.string.settings_phone_bind_title)
        // 优先展示遮罩后的号码，连同国际区号一起格式化。
        binding.profileCard.text = app.util3.AppUtils.formatPhoneNumber(
            currentMobileMasked ?: currentMobile ?: "",
            telCode
        )
        val defaultCountry = login.CountryResolver.detectDefaultCountry(this)
        // Sets selectedCountry before anything can call codeTarget and read it.
        bindCountry(defaultCountry)
        lifecycleScope.launch(
            Dispatchers.Main,
            block = app.settings.ui.InitCoroutine(this)
        )
        binding.headerLayout.setOnClickListener(app.settings.ui.PhoneBindingClick(this, 1))
        binding.navSection.addTextChangedListener(
            app.reward.upload.CallbackTextWatcher(
                1,
                app.settings.ui.PhoneBindingLambda(this, 0)
            )
        )
        // The controller reads its send target through codeTarget and reports failures through
        // showFailure. It reports state changes through updatePrimary, so all three must stay
        // usable while the activity is alive.
        codeField = app.settings.ui.VerifyCodeController(
            binding.listSection,
            app.settings.ui.CooldownStore(
                getSharedPreferences("settings_sms_cooldown", MODE_PRIVATE),
                "phone"
            ),
            lifecycleScope,
            this::codeTarget,
            app.settings.ui.SubmitCoroutine(this),
            app.vip.center.ActionDispatcher2(this, 13)::invoke,
            app.settings.ui.PhoneBindingLambda(this, 1)::invoke,
            this::showFailure,
            this::updatePrimary
        )
        binding.titleText.setOnClickListener(app.settings.ui.PhoneBindingClick(this, 2))
        // Must come after codeField is assigned, because renderState clears and refreshes the code
        // field.
        renderState()
    }

    /** 当前已经绑了手机号才允许走「验证当前号」分支；没有则直接进输入新号码态。 */
    fun hasCurrentNumber(): Boolean = !currentMobile.isNullOrBlank()

    /**
     * 根据 [mode] 刷新整个页面：步骤指示器、主标题/副标题、面板显隐、
     * 发信道卡片、主按钮文案，并清空错误和验证码。
     */
    fun renderState() {
        val inVerify = mode == app.settings.ui.PhoneMode.VERIFY_CURRENT
        // 只有已绑定手机号时才显示步骤指示器
        binding.skeletonView.root.visibility = if (hasCurrentNumber()) View.VISIBLE else View.GONE
        val activeColor = getColor(R.color.settings_step_dot_active)
        val doneColor = getColor(R.color.settings_step_dot_done)
        val inactiveColor = getColor(R.color.settings_step_dot_inactive)
        val activeTextColor = getColor(R.color.settings_step_text_active)
        val inactiveTextColor = getColor(R.color.settings_step_text_inactive)
        // NEW_NUMBER 表示第一步（验证当前号）已完成，第二步成为当前步骤。
        val firstStepCompleted = mode == app.settings.ui.PhoneMode.NEW_NUMBER
        binding.skeletonView.stepBadge.backgroundTintList = ColorStateList.valueOf(
            if (firstStepCompleted) doneColor else activeColor
        )
        binding.skeletonView.stepBadge.text = if (firstStepCompleted) "✓" else "1"
        binding.skeletonView.stepCircle.backgroundTintList = ColorStateList.valueOf(
            if (firstStepCompleted) activeColor else inactiveColor
        )
        binding.skeletonView.stepLine.setBackgroundColor(
            if (firstStepCompleted) doneColor else inactiveColor
        )
        binding.skeletonView.labelStart.setTextColor(
            if (firstStepCompleted) inactiveTextColor else activeTextColor
        )
        binding.skeletonView.labelEnd.setTextColor(
            if (firstStepCompleted) activeTextColor else inactiveTextColor
        )
        // 标题 / 副标题 / 面板 / 卡片 / 主按钮文案 / 错误 —— 全部按 mode 统一刷新。
        binding.statsSection.setText(
            when {
                inVerify -> R.string.phone_title_verify
                // Outside verification, the title separates changing an existing number from
                // binding a first one.
                hasCurrentNumber() -> R.string.phone_title_change
                else -> R.string.phone_title_bind
            }
        )
        binding.refreshLayout.setText(
            if (inVerify) R.string.phone_subtitle_verify
            else R.string.settings_phone_new_title
        )
        binding.fieldCurrent.visibility = if (inVerify) View.VISIBLE else View.GONE
        binding.fieldPhone.visibility = if (inVerify) View.GONE else View.VISIBLE
        // The channel card is hidden in both modes.
        binding.channelCard.visibility = View.GONE
        binding.titleText.setText(
            if (inVerify) R.string.settings_confirm else R.string.send_verification_code
        )
        showPhoneError(null)
        codeField.binding.codeInput.text = null
        codeField.showError(null)
        // 切换步骤时清空验证码与错误，并重置发送状态和倒计时显示。
        codeField.codeSent = false
        codeField.refreshCooldown()
        // Runs last so the button state reflects the cleared code and the new mode.
        updatePrimary()
    }

    /** 把国家信息同步到界面并记到 [selectedCountry]。 */
    fun bindCountry(info: login.CountryInfo) {
        selectedCountry = info
        binding.badgeSection.text = info.dialCode
        binding.libOds.text = info.name
    }

    /** 提交过程中锁住主按钮并把文案切成「处理中」；结束后由调用方恢复。 */
    fun setLoading(loading: Boolean) {
        submitting = loading
        // On loading=false the label is restored from mode, using the same choice renderState
        // makes.
        binding.titleText.setText(
            if (loading) R.string.processing
            else if (mode == app.settings.ui.PhoneMode.VERIFY_CURRENT) R.string.settings_confirm
            else R.string.send_verification_code
        )
        updatePrimary()
    }

    /**
     * 在手机号输入框下方显示/清除错误，并切换输入框背景。
     */
    fun showPhoneError(message: String?) {
        binding.tvPhoneError.text = message
        val hasError = !message.isNullOrBlank()
        binding.tvPhoneError.visibility = if (hasError) View.VISIBLE else View.GONE
        binding.fieldPhone.setBackgroundResource(
            if (hasError) R.drawable.settings_phone_input_bg_error
            else R.drawable.settings_phone_input_bg
        )
    }

    /**
     * 主按钮可用条件：未在提交、当前步骤的号码有效，且验证码至少 4 位。
     */
    fun updatePrimary() {
        // In VERIFY_CURRENT the number comes from the host, so the step counts as ready. Otherwise
        // it needs a non-null codeTarget. Example: in NEW_NUMBER with a valid target, not
        // submitting and 3 characters from getPhoneDigits, the button stays disabled; a fourth
        // character enables it.
        val stepReady = if (mode == app.settings.ui.PhoneMode.VERIFY_CURRENT) true
        else codeTarget() != null
        binding.titleText.isEnabled = stepReady && !submitting && codeField.getPhoneDigits().length >= 4
    }

    override fun onDestroy() {
        // Guards against destruction before onCreate reached the controller assignment. The
        // controller's job is cancelled before the activity is torn down.
        if (::codeField.isInitialized) codeField.job?.cancel()
        super.onDestroy()
    }
}
