/*
 * Shows an account-security screen with a three-bar security level and rows for phone, Google,
 * Facebook, Apple, email, password and account deletion, and sends row taps to binding, unbinding,
 * password and deletion flows. loadAccountInfo first draws a per-user SharedPreferences snapshot
 * if it is at most five minutes old. It then fetches fresh data in lifecycleScope, writes the
 * result back with cacheAccountInfo, and redraws only when the data changed. render stores the
 * model in accountInfo, which handleRowClick, confirmUnbind and handleDialogAction read, so most
 * row taps do nothing until the first render. The four method names availableDeletionMethods can
 * keep are the four cases handleDialogAction handles.
 */
package com.solvifen.app.feature.settings.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.account.model.AccountDeletionInfo
import app.account.model.AccountSecurityModel
import app.account.model.Credential
import app.account.model.OtherCredential
import app.account.remote.AccountRepository
import app.badge.ProfileRepository
import app.callbacks.CallbackAdapter
import app.chat.message.ChatActionFunction
import app.chat2.ClickDispatcher
import app.chat2.PaddingListener
import app.core.refresh.BaseActivity
import app.bootstrap.VoiceChatUtils
import app.image.ImageLoader
import app.badge.ProfileModel
import app.reward.upload.DialogClickListener
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import app.session2.UserSession2
import app.settings.ui.AccountAction
import app.settings.ui.AccountLinkTask
import app.settings.ui.AccountSecurityClickListener
import app.settings.ui.loadAccountSecurity
import app.settings.ui.AccountSecurityProvider
import app.settings.ui.ActionClickListener
import app.settings.ui.DialogTone
import app.settings.ui.FacebookLoginTask
import app.settings.ui.GoogleSignInTask
import app.settings.ui.LeadVisual
import app.settings.ui.LeaderboardConsentHelper
import app.settings.ui.SecurityLevel
import app.settings.ui.SecurityToggleCoroutine
import app.settings.ui.SocialProvider
import app.text.ReasonFormatter
import app.ui.MultiAdapter
import app.ui.binding.AmountStepBinding
import app.ui.binding.ChipsBinding
import app.util3.ViewFinder
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class AccountSecurityActivity : BaseActivity() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * Assigned in onCreate before anything reads it; reading it earlier throws.
     */
    lateinit var binding: AmountStepBinding
    /**
     * Created on first use, which is the first fetch in loadAccountInfo.
     */
    val viewModel: AccountRepository by lazy { AccountRepository(this) }
    /**
     * Null until the first render; the phone, password, Google, Facebook, Apple and delete rows
     * ignore taps while it is null.
     */
    var accountInfo: AccountSecurityModel? = null
    /**
     * Lets onResume skip the resume that follows onCreate, which has already started a load, so
     * only later resumes trigger a reload.
     */
    var resumed = false
    /**
     * One Facebook callback manager shared by accountLauncher's contract and the callback
     * registered in onCreate.
     */
    val eventKey = CallbackManager.Factory.create()
    var googleSignInClient: GoogleSignInClient? = null
    var pendingAction = false
    var initialLinkType = AccountAction.LINK
    var linkType = initialLinkType

    val profileRepo: ProfileRepository by lazy { ProfileRepository(this) }
    /**
     * Snapshot keys in this file are namespaced per user through prefKey, so several accounts can
     * share it.
     */
    val prefs: SharedPreferences by lazy {
        getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires.
     */
    val accountLauncher = registerForActivityResult(
        LoginManager.getInstance().createLogInActivityResultContract(eventKey),
        PaddingListener(12)
    )

    val passwordLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CallbackAdapter(this, 24)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AmountStepBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.topBar, PaddingListener(11))

        // Back
        binding.backButton.setOnClickListener(ClickDispatcher(this, 13))

        binding.titleText.text = getString(R.string.account_security_empty_email)

        // Each row gets its icon, label and a click listener carrying a LeadVisual; the same
        // LeadVisual values are the cases that handleRowClick switches on.
        setupRow(binding.rowPhone, R.drawable.ic_acc, R.string.loginactivity_bind_phone, LeadVisual.ACCOUNT_PHONE)
        setupRow(binding.rowGoogle, R.drawable.ic_acc2, R.string.account_security_google, LeadVisual.ACCOUNT_GOOGLE)
        setupRow(binding.rowFacebook, R.drawable.ic_acc3, R.string.account_security_facebook, LeadVisual.ACCOUNT_FACEBOOK)
        setupRow(binding.rowApple, R.drawable.ic_acc6, R.string.account_security_apple, LeadVisual.ACCOUNT_APPLE)
        setupRow(binding.rowEmail, R.drawable.ic_acc4, R.string.loginactivity_bind_email, LeadVisual.ACCOUNT_EMAIL)
        setupRow(binding.rowPassword, R.drawable.ic_acc5, R.string.account_security_password_status_empty, LeadVisual.ACCOUNT_PASSWORD)
        setupRow(binding.rowDelete, R.drawable.ic_acc1, R.string.loginactivity_deactivate, LeadVisual.ACCOUNT_DELETE)
        // Only the delete row's label is recoloured, to mark it as destructive.
        binding.rowDelete.label.setTextColor(getColor(R.color.danger_red))

        LoginManager.getInstance().registerCallback(eventKey, MultiAdapter(this))
        // The first load; later loads come from onResume.
        loadAccountInfo()
    }

    override fun onResume() {
        super.onResume()
        // The first call only sets the flag and returns, so the screen is not fetched twice at
        // startup. Every later resume, such as after returning from the phone or password screen,
        // reloads.
        if (!resumed) {
            resumed = true
            return
        }
        loadAccountInfo()
    }

    /**
     * Falls back in three steps. An exception that cannot be parsed yields the generic message.
     * Otherwise the error code, with a null code passed as an empty string, is mapped to a string
     * resource. If no resource matches, describeApiError is tried, then the generic message.
     */
    fun errorMessage(e: Exception): String {
        val error = VoiceChatUtils.parseHttpException(e) ?: return getString(R.string.operation_failed)
        val res = VoiceChatUtils.toErrorStringRes(error.code ?: "")
        if (res != null) {
            return getString(res)
        }
        return VoiceChatUtils.describeApiError(this, error) ?: getString(R.string.operation_failed)
    }

    fun showDeletionBlockers(reasons: List<Any?>) {
        // Reasons are separated by blank lines and the hint follows after one more; reasons A and
        // B give "A\n\nB\n\nhint".
        val body = reasons.joinToString("\n\n", transform = ReasonFormatter(this, 28))
        LeaderboardConsentHelper.createConsentDialog(
            this,
            getString(R.string.delete_account_blocked_title),
            "$body\n\n${getString(R.string.delete_account_blocked_hint)}",
            getString(R.string.got_it),
        )
    }

    /**
     * Accepts digits only. The positive listener receives both the input field and the mobile
     * number. Cancel has a null listener, so it just closes the dialog.
     */
    fun showCodeInputDialog(mobile: String) {
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.hint = getString(R.string.verification_code_hint)
        input.setPadding(dp(18), dp(8), dp(18), dp(8))
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.delete_account_verify_title))
            .setMessage(getString(R.string.delete_account_verify_message))
            .setView(input)
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton(getString(R.string.delete_account_confirm), DialogClickListener(input, this, mobile, 1))
            .show()
    }

    /**
     * Builds the dialog content in code as a vertical stack: avatar, name, ID badge, optional
     * tags, days left, notice.
     */
    fun showDeletionConfirmDialog(profile: ProfileModel, remainingDays: Int, methods: ArrayList<String>) {
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        layout.setPadding(dp(22), dp(14), dp(22), dp(4))

        val avatar = ImageView(this)
        avatar.layoutParams = LinearLayout.LayoutParams(dp(72), dp(72))
        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        // The default avatar is set before the load so the view is never empty while the image
        // loads.
        avatar.setImageResource(R.drawable.default_avatar)
        ImageLoader.load(avatar, profile.headImage, R.drawable.default_avatar)
        layout.addView(avatar)

        // Falls back to userId when no display ID is returned; this value feeds both the name
        // fallback and the badge.
        val displayId = profile.getDisplayShowId() ?: profile.userId
        val nameView = TextView(this)
        val nickname = profile.nickName
        // A blank nickname shows the display ID instead.
        nameView.text = if (nickname.isBlank()) displayId else nickname
        nameView.textSize = 18f
        nameView.setTextColor(getColor(R.color.textTitle))
        nameView.gravity = Gravity.CENTER
        nameView.setTypeface(nameView.typeface, Typeface.BOLD)
        nameView.setPadding(0, dp(10), 0, 0)
        layout.addView(nameView)

        val badge = UserIdBadgeView(this)
        badge.setId(displayId, profile.idStyle)
        val badgeParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        badgeParams.gravity = Gravity.CENTER_HORIZONTAL
        badgeParams.topMargin = dp(4)
        layout.addView(badge, badgeParams)

        val tags = ArrayList<String>()
        // Only positive levels are tagged; level 12, charm 0 and isVip 1 give "Lv 12  •  VIP".
        val level = profile.userLevel
        if (level > 0) {
            tags.add("Lv $level")
        }
        val charm = profile.receiverLevel
        if (charm > 0) {
            tags.add("Charm $charm")
        }
        // VIP is tagged by status 1.
        if (profile.isVip == 1) {
            tags.add("VIP")
        }
        if (profile.isAdmin) {
            tags.add("Admin")
        }
        val tagText = tags.joinToString("  \u2022  ")
        // The tag line is added only when at least one tag exists.
        if (tagText.isNotBlank()) {
            val tagView = TextView(this)
            tagView.text = tagText
            tagView.textSize = 12f
            tagView.setTextColor(getColor(R.color.textTag))
            tagView.gravity = Gravity.CENTER
            tagView.setPadding(0, dp(6), 0, 0)
            layout.addView(tagView)
        }

        val daysView = TextView(this)
        // A negative day count is shown as 0.
        daysView.text = getString(R.string.delete_account_days_left, if (remainingDays < 0) 0 else remainingDays)
        daysView.textSize = 14f
        daysView.setTextColor(getColor(R.color.textHighlight))
        daysView.gravity = Gravity.CENTER
        daysView.setPadding(0, dp(14), 0, dp(8))
        layout.addView(daysView)

        val noticeView = TextView(this)
        noticeView.text = getString(R.string.delete_account_notice)
        noticeView.textSize = 13f
        noticeView.setTextColor(getColor(R.color.textTitle))
        noticeView.gravity = Gravity.START
        noticeView.setLineSpacing(0f, 1.08f)
        layout.addView(noticeView)

        // Cancel just closes the dialog; continue passes the allowed methods on to the click
        // listener.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.delete_account_title))
            .setView(layout)
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton(getString(R.string.delete_account_continue), AccountSecurityClickListener(this, methods, 0))
            .show()
    }

    /**
     * When the server sends no methods, "phone" is assumed if a mobile number exists, otherwise
     * the list is empty. Unknown names are dropped and "phone" needs a mobile number; order and
     * duplicates are kept. With no mobile, ["phone", "sms", "google"] becomes ["google"].
     */
    fun availableDeletionMethods(info: AccountSecurityModel, deletionInfo: AccountDeletionInfo): ArrayList<String> {
        val hasMobile = !info.mobile.isNullOrBlank()
        val methods: List<String> = if (deletionInfo.verificationMethods.isEmpty()) {
            if (hasMobile) listOf("phone") else emptyList()
        } else {
            deletionInfo.verificationMethods
        }
        val result = ArrayList<String>()
        for (method in methods) {
            val allowed = when (method) {
                "google" -> true
                "phone" -> hasMobile
                "facebook" -> true
                "confirm" -> true
                else -> false
            }
            if (allowed) {
                result.add(method)
            }
        }
        return result
    }

    fun setupRow(row: ChipsBinding, icon: Int, labelRes: Int, action: LeadVisual) {
        row.icon.setImageResource(icon)
        row.label.setText(labelRes)
        row.root.setOnClickListener(ActionClickListener(this, 0, action))
    }

    /**
     * Truncates toward zero: at density 2.75, dp(18) is 49.5, which gives 49.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Needs a logged-in user; without a user ID it shows a toast and closes the screen.
     */
    fun loadAccountInfo() {
        val userId = UserSession2.getUserId(this)
        if (userId == null) {
            showToast(getString(R.string.loginactivity_login_required))
            finish()
            return
        }

        val sec = userId
        // 5 × 60,000 = 300,000 ms.
        val freshTtl = 5 * 60_000L

        var cached: AccountSecurityModel? = null
        val updatedAt = prefs.getLong(prefKey(sec, "cached_at_ms"), 0L)
        // A missing timestamp reads as 0 and disables the cache, as does any snapshot older than
        // the TTL.
        if (updatedAt > 0L && System.currentTimeMillis() - updatedAt <= freshTtl) {
            cached = AccountSecurityModel(
                userId = sec,
                telCode = prefs.getInt(prefKey(sec, "tel_code"), -1).takeIf { it != -1 },
                mobile = prefs.getString(prefKey(sec, "mobile"), null),
                mobileMasked = prefs.getString(prefKey(sec, "mobile_masked"), null),
                email = prefs.getString(prefKey(sec, "email"), null),
                isYouthModeEnabled = prefs.getBoolean(prefKey(sec, "youth_mode"), false),
                hasPassword = prefs.getBoolean(prefKey(sec, "has_password"), false),
                isGoogleBound = prefs.getBoolean(prefKey(sec, "google_bound"), false),
                isFacebookBound = prefs.getBoolean(prefKey(sec, "facebook_bound"), false),
                isAppleBound = prefs.getBoolean(prefKey(sec, "apple_bound"), false)
            )
        }

        // Drawing the snapshot first fills the screen before the network returns.
        cached?.let { render(it) }

        lifecycleScope.launch {
            // A failed fetch leaves the cached view on screen; with no cached view an error
            // message is shown.
            runCatching { viewModel.fetchAccountSecurity(sec) }
                .onSuccess { fresh ->
                    cacheAccountInfo(sec, fresh)
                    // Compares with AccountSecurityModel's equals; an equal result skips the
                    // redraw but still refreshes the cache timestamp above.
                    if (fresh != cached) {
                        render(fresh)
                    }
                }
                .onFailure { e ->
                    if (e !is CancellationException && cached == null) {
                        // Cancellation, for example when the activity is destroyed, is not
                        // reported. A non-Exception throwable gets the generic message.
                        showToast(if (e is Exception) errorMessage(e) else getString(R.string.operation_failed))
                    }
                }
        }
    }

    /**
     * User 42 with field "email" gives "account_security_42_email".
     */
    fun prefKey(userId: Int, field: String) = "account_security_${userId}_$field"

    /**
     * All fields go into one editor; apply writes them together in the background. A null tel code
     * becomes -1, and putString with null removes the key, so a later read returns the null
     * default.
     */
    fun cacheAccountInfo(userId: Int, info: AccountSecurityModel) {
        with(prefs.edit()) {
            putLong(prefKey(userId, "cached_at_ms"), System.currentTimeMillis())
            putInt(prefKey(userId, "tel_code"), info.telCode ?: -1)
            putString(prefKey(userId, "mobile"), info.mobile)
            putString(prefKey(userId, "mobile_masked"), info.mobileMasked)
            putString(prefKey(userId, "email"), info.email)
            putBoolean(prefKey(userId, "youth_mode"), info.isYouthModeEnabled)
            putBoolean(prefKey(userId, "has_password"), info.hasPassword)
            putBoolean(prefKey(userId, "google_bound"), info.isGoogleBound)
            putBoolean(prefKey(userId, "facebook_bound"), info.isFacebookBound)
            putBoolean(prefKey(userId, "apple_bound"), info.isAppleBound)
            apply()
        }
    }

    fun render(info: AccountSecurityModel) {
        accountInfo = info

        // Security level
        val email = info.email
        val googleBound = info.isGoogleBound
        val facebookBound = info.isFacebookBound
        val passwordSet = info.hasPassword
        val mobile = info.mobile
        val appleBound = info.isAppleBound

        val hasMobile = !mobile.isNullOrBlank()
        // Password and email count toward the level here, unlike in confirmUnbind.
        val hasPrimaryIdentity = passwordSet || googleBound || facebookBound || appleBound || !email.isNullOrBlank()
        // With no phone the level is LOW whatever else is bound. A phone plus any other identity
        // gives HIGH; a phone alone gives MEDIUM.
        val securityLevel = when {
            !hasMobile -> SecurityLevel.LOW
            hasPrimaryIdentity -> SecurityLevel.HIGH
            else -> SecurityLevel.MEDIUM
        }
        val levelColor = getColor(securityLevel.color)
        binding.levelIcon.setImageResource(securityLevel.icon)
        binding.levelText.setText(securityLevel.label)
        binding.levelText.setTextColor(levelColor)
        binding.levelDescText.setText(securityLevel.desc)

        val inactiveColor = getColor(R.color.divider)
        // The first securityLevel.count bars take the level colour; with a count of 2, bars 1 and
        // 2 are coloured and bar 3 uses the divider colour.
        listOf(binding.levelBar1, binding.levelBar2, binding.levelBar3).forEachIndexed { i, v ->
            v.setBackgroundTintList(ColorStateList.valueOf(if (i < securityLevel.count) levelColor else inactiveColor))
        }

        // Phone — always show something
        val displayMobile = mobile?.takeIf { it.isNotBlank() }?.let {
            // The masked form is preferred. A blank or "-" value is shown untrimmed, and a value
            // already starting with "+" is kept. Otherwise a positive tel code is prefixed:
            // "138****5678" with code 86 becomes "+86 138****5678".
            val m = info.mobileMasked ?: it
            val trimmed = m.trim()
            if (trimmed.isBlank() || trimmed == "-") m
            else if (trimmed.startsWith("+")) trimmed
            else {
                val code = info.telCode?.takeIf { v -> v > 0 }
                if (code != null) "+$code $trimmed" else trimmed
            }
        }
        displayMobile?.let {
            // Without a mobile number the row shows the bind prompt instead.
            setRowFilled(binding.rowPhone, it, getColor(R.color.textPrimary), isLtr = true)
        } ?: setRowEmpty(binding.rowPhone, R.string.binding_phone)

        if (googleBound) {
            // A bound row clears its value text and shows only the status label; setRowEmpty hides
            // that label again.
            binding.rowGoogle.value.text = null
            binding.rowGoogle.status.setText(R.string.account_security_status_bound)
            binding.rowGoogle.status.visibility = View.VISIBLE
        } else {
            setRowEmpty(binding.rowGoogle, R.string.binding_phone)
        }

        if (facebookBound) {
            binding.rowFacebook.value.text = null
            binding.rowFacebook.status.setText(R.string.account_security_status_bound)
            binding.rowFacebook.status.visibility = View.VISIBLE
        } else {
            setRowEmpty(binding.rowFacebook, R.string.binding_phone)
        }

        // Apple — show/hide row based on bound status
        binding.appleDivider.visibility = if (appleBound) View.VISIBLE else View.GONE
        // An unbound Apple row and its divider are hidden, so setRowEmpty below only resets the
        // hidden row's content.
        binding.rowApple.root.visibility = if (appleBound) View.VISIBLE else View.GONE
        if (appleBound) {
            binding.rowApple.value.text = null
            binding.rowApple.status.setText(R.string.account_security_status_bound)
            binding.rowApple.status.visibility = View.VISIBLE
        } else {
            setRowEmpty(binding.rowApple, R.string.binding_phone)
        }

        // Email
        email?.trim()?.takeIf { it.isNotEmpty() }?.let {
            val atIdx = it.indexOf('@')
            val masked = if (atIdx > 0) {
                val prefix = it.substring(0, atIdx)
                val keep = prefix.take(if (prefix.length > 3) 2 else 1)
                val domain = it.substring(atIdx)
                "$keep***$domain"
            } else it
            setRowFilled(binding.rowEmail, masked, getColor(R.color.textPrimary), isLtr = true)
        } ?: setRowFilled(
            binding.rowEmail,
            getString(R.string.loginactivity_enter_valid_gmail),
            getColor(R.color.textSecondary),
            isLtr = false
        )

        // Password
        if (passwordSet) {
            binding.rowPassword.value.text = null
            binding.rowPassword.status.setText(R.string.account_security_status_set)
            binding.rowPassword.status.visibility = View.VISIBLE
        } else {
            setRowEmpty(binding.rowPassword, R.string.fill_phone)
        }
    }

    /**
     * Bold must be set after setRowFilled, which resets the typeface to the default.
     */
    fun setRowEmpty(row: ChipsBinding, textRes: Int) {
        val label = getString(textRes)
        setRowFilled(row, label, getColor(R.color.darktextPrimary), isLtr = false)
        row.value.typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * Always hides the status label. When isLtr is true it forces left-to-right direction and the
     * US locale, so phone numbers and emails keep their order in right-to-left locales.
     */
    fun setRowFilled(row: ChipsBinding, text: String, color: Int, isLtr: Boolean) {
        row.status.visibility = View.GONE
        row.value.apply {
            this.text = text
            setTextColor(color)
            typeface = Typeface.DEFAULT
            textDirection = if (isLtr) View.TEXT_DIRECTION_LTR else View.TEXT_DIRECTION_LOCALE
            textLocale = if (isLtr) Locale.US else resources.configuration.locales[0]
        }
    }

    /**
     * Actions not listed here are ignored.
     */
    fun handleRowClick(action: LeadVisual) {
        when (action) {
            LeadVisual.ACCOUNT_PHONE -> {
                accountInfo?.let { info ->
                    startActivity(
                        Intent(this, PhoneBindingActivity::class.java).apply {
                            putExtra("current_mobile", info.mobile)
                            putExtra("current_mobile_masked", info.mobileMasked)
                            // A missing tel code is sent as 0.
                            putExtra("tel_code", info.telCode ?: 0)
                        }
                    )
                }
            }

            LeadVisual.ACCOUNT_PASSWORD -> {
                accountInfo?.let { info ->
                    val mobile = info.mobile
                    if (!mobile.isNullOrBlank()) {
                        // Tells PasswordActivity whether a password already exists.
                        val toInput = info.hasPassword

                        startActivity(
                            Intent(this, PasswordActivity::class.java).apply {
                                putExtra("has_password", toInput)
                                putExtra("mobile", mobile)
                                putExtra("mobile_masked", info.mobileMasked)
                                putExtra("tel_code", info.telCode ?: 0)
                            }
                        )
                    } else {
                        // Setting a password needs a bound phone; the confirm button runs
                        // AccountSecurityProvider.
                        LeaderboardConsentHelper.createConsentDialog(
                            this,
                            getString(R.string.binding_before_setting_password),
                            getString(R.string.you_need_to_bind_phone_first),
                            getString(R.string.binding_phone),
                            getString(R.string.cancel),
                        ) { AccountSecurityProvider(this, 3).invoke() }
                    }
                }
            }

            LeadVisual.ACCOUNT_GOOGLE -> {
                accountInfo?.let { info ->
                    if (info.isGoogleBound) {
                        confirmUnbind(SocialProvider.GOOGLE, info)
                    } else {
                        // An unbound Google row starts a link sign-in, and a bound one asks to
                        // unbind; Facebook below follows the same rule.
                        lifecycleScope.launch { GoogleSignInTask(this@AccountSecurityActivity, AccountAction.LINK).run() }
                    }
                }
            }

            LeadVisual.ACCOUNT_FACEBOOK -> {
                accountInfo?.let { info ->
                    if (info.isFacebookBound) {
                        confirmUnbind(SocialProvider.FACEBOOK, info)
                    } else {
                        lifecycleScope.launch { FacebookLoginTask(this@AccountSecurityActivity, AccountAction.LINK).run() }
                    }
                }
            }

            LeadVisual.ACCOUNT_APPLE -> {
                accountInfo?.let { info ->
                    if (info.isAppleBound) {
                        confirmUnbind(SocialProvider.APPLE, info)
                    }
                }
            }

            LeadVisual.ACCOUNT_EMAIL -> {
                // Needs no account data: email binding only shows an informational dialog.
                LeaderboardConsentHelper.createConsentDialog(
                    this,
                    getString(R.string.loginactivity_bind_email),
                    getString(R.string.bind_email_not_supported_desc),
                    getString(R.string.got_it),
                )
            }

            LeadVisual.ACCOUNT_DELETE -> {
                accountInfo?.let { info ->
                    lifecycleScope.launch { loadAccountSecurity(info) }
                }
            }

            else -> {}
        }
    }

    fun confirmUnbind(provider: SocialProvider, info: AccountSecurityModel) {
        val name = getString(provider.labelRes)
        // Only a mobile number or another bound social provider counts as a remaining sign-in
        // method; password and email are not checked. Google bound alone with no mobile leads to
        // the blocking dialog.
        val hasOtherMethod = !info.mobile.isNullOrBlank()
            || (provider != SocialProvider.GOOGLE && info.isGoogleBound)
            || (provider != SocialProvider.FACEBOOK && info.isFacebookBound)
            || (provider != SocialProvider.APPLE && info.isAppleBound)

        if (!hasOtherMethod) {
            LeaderboardConsentHelper.createConsentDialog(
                this,
                getString(R.string.unbind_social_title, name),
                getString(R.string.unbind_last_method_msg),
                getString(R.string.got_it),
            )
            return
        }

        // The danger-toned confirmation passes the provider to the confirm handler.
        LeaderboardConsentHelper.createConsentDialog(
            this,
            getString(R.string.unbind_social_title, name),
            getString(R.string.unbind_social_msg, name),
            getString(R.string.unbind),
            getString(R.string.cancel),
            DialogTone.DANGER,
            ChatActionFunction(this, 8, provider)
        )
    }

    /**
     * Dispatches the deletion methods that availableDeletionMethods keeps; unknown names are
     * ignored.
     */
    fun handleDialogAction(type: String) {
        when (type) {
            "phone" -> {
                accountInfo?.let { info ->
                    val mobile = info.mobile?.trim().orEmpty()
                    if (mobile.isNotBlank()) {
                        lifecycleScope.launch { AccountLinkTask(this@AccountSecurityActivity, mobile, info.telCode).run() }
                    }
                }
            }

            "google" -> {
                // The same sign-in tasks used for linking run here with the deletion action
                // instead.
                lifecycleScope.launch { GoogleSignInTask(this@AccountSecurityActivity, AccountAction.DELETE_ACCOUNT).run() }
            }

            "facebook" -> {
                lifecycleScope.launch { FacebookLoginTask(this@AccountSecurityActivity, AccountAction.DELETE_ACCOUNT).run() }
            }

            "confirm" -> runSecurityAction(OtherCredential)
        }
    }

    /**
     * Does nothing when no user is logged in.
     */
    fun runSecurityAction(action: Credential) {
        val userId = UserSession2.getUserId(this)
        if (userId != null) {
            lifecycleScope.launch {
                SecurityToggleCoroutine(this@AccountSecurityActivity, userId, action).run()
            }
        }
    }

    fun showToast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
