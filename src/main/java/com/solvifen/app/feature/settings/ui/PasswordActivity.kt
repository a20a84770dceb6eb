/*
 * Runs a screen where the user sets a password, or resets one they already have, after proving
 * identity by the code mode or a second mode. onCreate reads the phone details from the Intent and
 * closes the screen if the number is blank. Otherwise it builds the code controller, wires the
 * listeners and selects the code mode. Every input change flows into updateState, which tints the
 * two requirement rows and enables submit only when the input passes
 * ImageLoaderHolder.isValidInput. Failures reported through showFailure are routed to the input
 * they belong to, and onDestroy cancels the controller's pending job.
 */
package com.solvifen.app.feature.settings.ui

import app.vip.center.ActionClickListener
import app.vip.center.ActionDispatcher2
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import com.solvifen.app.core.network.model.SendCodeResponseDto
import app.chat2.PaddingListener
import effects.LazyServiceFactory
import errors.ApiErrors
import app.util3.AppUtils
import app.util3.ImageLoaderHolder
import app.settings.ui.CodeTarget
import app.settings.ui.PasswordActivityClick
import app.settings.ui.PasswordActivityLambda
import app.settings.ui.PasswordInput
import app.settings.ui.PasswordRequestCoroutine
import app.account.remote.AccountRepository
import app.settings.ui.ProofType
import app.settings.ui.VerifyCodeController
import viewbinding.CardRow
import app.reward.upload.CallbackTextWatcher

/**
 * 设置 / 重置密码页面。
 */
class PasswordActivity : BaseActivity() {

    /**
     * Inflated first in onCreate; every other method reads views through it, so none may run
     * before that.
     */
    lateinit var binding: CardRow
    /**
     * Assigned only after the blank-mobile check passes, so on the early-exit path it stays
     * uninitialized.
     */
    lateinit var codeField: VerifyCodeController

    // 从 Intent 拿到的用户信息
    var hasPassword: Boolean = false
    /**
     * Stored trimmed, so a value of only spaces counts as missing.
     */
    var mobile: String = ""
    /**
     * Shown in place of mobile when present.
     */
    var maskedMobile: String? = null

    // 当前选中的验证方式
    @set:JvmName("setModeValue") var mode: ProofType = ProofType.CODE

    // 区号，Intent 中为 0 时视为未提供
    var telCode: Int? = null

    // 为 true 时提交按钮保持禁用
    var sending: Boolean = false

    /**
     * Built on the first read of value, by invoking PasswordActivityLambda with code 0 and casting
     * the result.
     */
    val viewModel: Lazy<AccountRepository> = lazy { PasswordActivityLambda(this, 0).invoke() as AccountRepository }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CardRow.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.topBar, PaddingListener(15))
        ViewCompat.setOnApplyWindowInsetsListener(binding.scroll, PaddingListener(16))

        hasPassword = intent.getBooleanExtra("has_password", false)
        mobile = intent.getStringExtra("mobile")?.trim().orEmpty()
        maskedMobile = intent.getStringExtra("mobile_masked")
        // An extra that is absent or 0 becomes null, while 86 stays 86.
        telCode = intent.getIntExtra("tel_code", 0).takeIf { it != 0 }

        // The return also skips creating codeField, which onDestroy has to allow for.
        if (mobile.isBlank()) {
            Toast.makeText(this, getString(2131889409), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        binding.back.setOnClickListener(PasswordActivityClick(this, 0))
        // hasPassword picks the reset texts when true and the first-time texts when false.
        binding.navTitle.setText(if (hasPassword) 2131888694 else 2131889406)
        binding.title.setText(if (hasPassword) 2131888694 else 2131888706)
        binding.subtitle.setText(if (hasPassword) 2131888693 else 2131888705)
        // The U+2066 and U+2069 isolate marks keep the number in left-to-right order inside
        // right-to-left text.
        binding.mobileDesc.text = getString(2131888695, "\u2066${AppUtils.formatPhoneNumber(maskedMobile ?: mobile, telCode)}\u2069")

        // The mode separator and hint are shown only when a password already exists.
        binding.modeCodeSep.visibility = if (hasPassword) View.VISIBLE else View.GONE
        binding.modeHint.visibility = if (hasPassword) View.VISIBLE else View.GONE
        binding.modeCode.setOnClickListener(PasswordActivityClick(this, 1))
        binding.modeTotp.setOnClickListener(PasswordActivityClick(this, 2))

        // 验证码控制器，发送冷却按 "password" 页面单独记录。
        codeField = VerifyCodeController(
            binding.codeLayout,
            app.settings.ui.CooldownStore(getSharedPreferences("settings_sms_cooldown", MODE_PRIVATE), "password"),
            lifecycleScope,
            PasswordActivityLambda(this, 1) as () -> CodeTarget?,
            PasswordRequestCoroutine(this),
            ActionDispatcher2(this, 12) as (CodeTarget, SendCodeResponseDto) -> Unit,
            LazyServiceFactory(29) as () -> Unit,
            ::showFailure,
            ::updateState,
        )

        wire()
        // Runs last because updateState reads codeField through readInput; it also sets the
        // initial panels and the first submit state.
        setMode(ProofType.CODE)
    }

    private fun wire() {
        // Each eye button gets its own field and icon, with the same code 24.
        binding.eye.setOnClickListener(ActionClickListener(binding.codeInput, binding.eye, this, 24))
        binding.eyeSub.setOnClickListener(ActionClickListener(binding.newPassword, binding.eyeSub, this, 24))
        binding.confirmEye.setOnClickListener(ActionClickListener(binding.confirmPassword, binding.confirmEye, this, 24))

        binding.codeInput.addTextChangedListener(CallbackTextWatcher(1, PasswordActivityLambda(this, 2)))
        binding.newPassword.addTextChangedListener(CallbackTextWatcher(1, PasswordActivityLambda(this, 3)))
        // The confirm field calls updateState directly, while the other two fields go through
        // PasswordActivityLambda callbacks.
        binding.confirmPassword.addTextChangedListener(CallbackTextWatcher(1, ::updateState))

        binding.submit.setOnClickListener(PasswordActivityClick(this, 3))
    }

    /**
     * The mode is part of PasswordInput, so switching it ends by rechecking whether submit is
     * allowed.
     */
    fun setMode(next: ProofType) {
        mode = next
        val isCode = next == ProofType.CODE
        binding.modeCode.isSelected = isCode
        binding.modeTotp.isSelected = !isCode
        val active = getColor(2131100844)
        val inactive = getColor(2131100845)
        binding.modeCode.setTextColor(if (isCode) active else inactive)
        binding.modeTotp.setTextColor(if (isCode) inactive else active)
        binding.codePanel.visibility = if (isCode) View.VISIBLE else View.GONE
        binding.totpPanel.visibility = if (isCode) View.GONE else View.VISIBLE
        updateState()
    }

    /**
     * Null editor text is read as an empty string.
     */
    fun readInput(): PasswordInput = PasswordInput(
        mode,
        codeField.getPhoneDigits(),
        binding.codeInput.text?.toString().orEmpty(),
        binding.newPassword.text?.toString().orEmpty(),
        binding.confirmPassword.text?.toString().orEmpty(),
    )

    fun updateState() {
        val input = readInput()
        // The length is checked after trimming, so " abc12 " has 5 characters and fails.
        tintRequirement(binding.reqIcon1, binding.reqText1, input.newPassword.trim().length >= 6)
        tintRequirement(
            binding.reqIcon2,
            binding.reqText2,
            input.newPassword.isNotEmpty() && input.newPassword == input.confirmPassword,
        )
        // While sending is true, submit stays disabled even when the input is valid.
        binding.submit.isEnabled = !sending && ImageLoaderHolder.isValidInput(input)
    }

    /** 按错误归属分发到对应输入框，无法归属时弹 Toast。 */
    fun showFailure(e: Throwable) {
        // The message is resolved once, so every branch shows the same text.
        val msg = ApiErrors.messageOf(this, e)
        // Routing depends on enum ordinals: 1 goes to the code controller, 2 to the code input, 3
        // to the new password, and 0 or any other value to a Toast. Reordering that enum changes
        // where errors appear.
        when (ApiErrors.fieldOf(ApiErrors.errorCode(e)).ordinal) {
            1 -> codeField.showError(msg)
            2 -> setFieldError(binding.codeInputError, binding.codeInputBox, msg)
            3 -> setFieldError(binding.newPasswordError, binding.newPasswordBox, msg)
            else -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun tintRequirement(icon: ImageView, text: TextView, valid: Boolean) {
        icon.backgroundTintList = ColorStateList.valueOf(getColor(if (valid) 2131099686 else 2131099681))
        text.setTextColor(getColor(if (valid) 2131100844 else 2131100846))
    }

    /**
     * A null or blank message hides the error text and restores the normal background, so passing
     * null clears an error.
     */
    fun setFieldError(view: TextView, field: View, message: String?) {
        val show = !message.isNullOrBlank()
        view.text = message
        view.visibility = if (show) View.VISIBLE else View.GONE
        field.setBackgroundResource(if (show) 2131230965 else 2131230964)
    }

    override fun onDestroy() {
        // This guard covers the early finish in onCreate, where codeField was never assigned.
        if (::codeField.isInitialized) {
            // The job may be null when no request is pending. It is cancelled before
            // super.onDestroy so no controller callback runs after destruction.
            codeField.job?.cancel(null)
        }
        super.onDestroy()
    }
}
