/*
 * Runs the sign-in screen. On create it first shows any ban notice or forced-logout message, taken
 * from the launching intent or, failing that, from the pending values kept in SessionInitializer,
 * which are cleared when read. A signed-in user never gets the layout and goes through an update
 * check that ends on the main screen. Everyone else gets the layout's required views checked,
 * bound and wired to click, consent and link handlers in setUpContent. Activity results return
 * through three launchers registered at construction, onResume requests app-update info on every
 * resume, and onNewIntent lets other screens press one of the two sign-in buttons.
 */
package com.solvifen.app.feature.auth

import androidx.viewbinding.ViewBindings
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import kotlinx.coroutines.launch
import app.update.UpdateCheckAction
import app.dispatch2.RunnableTask
import app.vip.center.SwitchFunction
import app.bridge.SettingsCallback
import app.legal.text.LegalTextContent
import app.games.cardgame.MultiCallback
import app.chat.model.DelegatingHandler
import login.LoginEventListener
import com.facebook.CallbackManager
import app.entertainment.room.ViewActionHandler
import login.LoginClickListener
import login.LoginConfigLoader
import login.LoginInsetsListener
import login.LoginResultHandler
import login.LoginViewClickListener
import androidx.core.view.ViewCompat
import com.facebook.login.LoginManager
import androidx.core.content.ContextCompat
import app.legal.LegalDocType
import app.legal.LegalLinks
import app.locale.LocaleUtil
import databinding.ActivityLoginBinding
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import app.session2.BanNotice
import app.session2.SessionInitializer
import app.session2.UserSession2
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import app.navigation.openMainScreen
import app.common.showBanNotice
import app.core.refresh.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import com.solvifen.app.core.ui.legal.LegalAgreementView

class LoginActivity : BaseActivity() {

    var googleSignInClient: GoogleSignInClient? = null
    lateinit var binding: ActivityLoginBinding
    /**
     * Starts true, so ensureTermsAccepted passes until something sets it to false; setUpContent
     * copies it into the consent toggle's initial state.
     */
    var termsAccepted = true

    var pendingCode: String? = null
    var termsPromptShown = false

    var permissionsRequested: Boolean = false

    var navigationPending = false
    /**
     * resetLoginState clears this flag and, if the layout exists, also re-enables the guest
     * button.
     */
    var loginInProgress = false

    var loginCallback: (() -> Unit)? = null

    /**
     * The login contract below and the callback registered in setUpContent share this
     * CallbackManager, which is how results from that contract reach LoginEventListener.
     */
    val eventObserver = CallbackManager.Factory.create()
    /**
     * All three launchers are registered in property initializers, so they exist before the
     * activity is started, as registerForActivityResult requires.
     */
    val notificationLauncher =
        registerForActivityResult(
            LoginManager.getInstance().createLogInActivityResultContract(eventObserver),
            MultiCallback(25) as androidx.activity.result.ActivityResultCallback<CallbackManager.ActivityResultParameters>
        )

    /**
     * Besides its own results, this launcher is passed to the update check for signed-in users and
     * to the update-info listener in onResume.
     */
    val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), LoginResultHandler(this, 0))

    val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        LoginResultHandler(this, 1)
    )

    /**
     * Returns true at once when terms are accepted. Otherwise it shows a dialog whose OK button
     * only dismisses it, and it returns false without waiting, so the caller must stop its own
     * sign-in.
     */
    fun ensureTermsAccepted(): Boolean {
        if (termsAccepted) return true
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.consent_required_title))
            .setMessage(getString(R.string.consent_required_message))
            .setPositiveButton(getString(R.string.ok), null)
            .show()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A notice is built only for the codes ACCOUNT_BANNED and ACCOUNT_DISABLED; any other
        // code, or no code, gives null. Extras that are absent default to 0, and takeIf turns 0 or
        // a negative value into null. For example, ban_notice_type 3 stays 3 while a missing type
        // becomes null.
        val fromIntent = intent?.let {
            val code = it.getStringExtra("ban_notice_code")
            if (code == null || (code != "ACCOUNT_BANNED" && code != "ACCOUNT_DISABLED")) {
                null
            } else {
                BanNotice(
                    code,
                    it.getLongExtra("ban_notice_until", 0L).takeIf { t -> t > 0L },
                    it.getBooleanExtra("ban_notice_permanent", false),
                    it.getIntExtra("ban_notice_type", 0).takeIf { t -> t > 0 },
                    it.getLongExtra("ban_notice_id", 0L).takeIf { t -> t > 0L },
                    it.getStringExtra("ban_notice_reason"),
                    it.getStringExtra("ban_notice_note"),
                    it.getStringExtra("ban_notice_appeal"),
                )
            }
        }

        // The stored notice is read and cleared only when the intent carried none; if the intent
        // supplied one, the stored notice stays in place for a later launch.
        val notice: BanNotice? = fromIntent ?: run {
            val stored = SessionInitializer.pendingBanNotice
            SessionInitializer.pendingBanNotice = null
            stored
        }

        // A blank message counts as absent, so it falls through to the stored reason.
        val fromIntent2 = intent?.getStringExtra("forced_logout_message")
            ?.takeIf { it.isNotBlank() }

        // This follows the same rule as the notice: the stored reason is cleared only when it is
        // the one used.
        val logoutMessage: String? = fromIntent2 ?: run {
            val stored = SessionInitializer.pendingReason
            SessionInitializer.pendingReason = null
            stored
        }

        when {
            // The ban notice takes precedence. When both a notice and a message exist, only the
            // notice is shown, and a message taken from storage has already been cleared.
            notice != null -> showBanNotice(notice)
            !logoutMessage.isNullOrBlank() -> {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.forced_logout_title))
                    .setMessage(logoutMessage)
                    .setPositiveButton(getString(R.string.ok), null)
                    .show()
            }
        }

        // On this path binding is never set, which is why onNewIntent and resetLoginState check
        // isInitialized before using it.
        if (UserSession2.isLoggedIn(this)) {
            // Both open the home screen: the first after the in-app update flow returns, the
            // second once the update check lets the user in.
            loginCallback = { openMainScreen() }
            val start = { openMainScreen() }
            // The update check runs in lifecycleScope, so it is cancelled if the activity is
            // destroyed before it finishes.
            lifecycleScope.launch(block = UpdateCheckAction(this, loginLauncher, start))
            return
        }

        val view = layoutInflater.inflate(2131558428, null, false)
        // Each required child view is looked up in turn; the first missing one is reported by its ID.
        var id = 2131363241
        // Views that are only tested against null must exist, but they are not kept in the
        // binding.
        if ((ViewBindings.findChildViewById(view, id) as ImageView?) != null) {
            id = 2131364812
            val topActionsView = ViewBindings.findChildViewById(view, id) as LinearLayout?
            if (topActionsView != null) {
                id = 2131364813
                val logoView = ViewBindings.findChildViewById(view, id) as ImageView?
                if (logoView != null) {
                    id = 2131365232
                    if ((ViewBindings.findChildViewById(view, id) as TextView?) != null) {
                        id = 2131365233
                        if ((ViewBindings.findChildViewById(view, id) as TextView?) != null) {
                            id = 2131365234
                            if ((ViewBindings.findChildViewById(view, id) as TextView?) != null) {
                                id = 2131365555
                                if ((ViewBindings.findChildViewById(view, id) as TextView?) != null) {
                                    id = 2131365562
                                    val subtitleView = ViewBindings.findChildViewById(view, id) as TextView?
                                    if (subtitleView != null) {
                                        id = 2131365636
                                        val guestView = ViewBindings.findChildViewById(view, id) as LinearLayout?
                                        if (guestView != null) {
                                            id = 2131365638
                                            val tpView = ViewBindings.findChildViewById(view, id) as LinearLayout?
                                            if (tpView != null) {
                                                id = 2131365641
                                                if ((ViewBindings.findChildViewById(view, id) as LoginHeroPulseView?) != null) {
                                                    id = 2131365652
                                                    val phoneView = ViewBindings.findChildViewById(view, id) as LinearLayout?
                                                    if (phoneView != null) {
                                                        id = 2131365663
                                                        val legalView = ViewBindings.findChildViewById(view, id) as LegalAgreementView?
                                                        if (legalView != null) {
                                                            // The root must be a ConstraintLayout; any other
                                                            // root type makes this cast throw
                                                            // ClassCastException.
                                                            val rootLayout = view as ConstraintLayout
                                                            binding = ActivityLoginBinding(
                                                                rootLayout, topActionsView, logoView, subtitleView,
                                                                guestView, tpView, phoneView, legalView
                                                            )
                                                            setContentView(rootLayout)
                                                            // This has to follow the binding assignment, because
                                                            // setUpContent reads binding throughout.
                                                            setUpContent()
                                                            return
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still names the view that failed.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Called only from onCreate, after binding is set and the content view is shown.
     */
    private fun setUpContent() {
        // The base top margins are handed to the insets listener so it can offset them.
        val topActionsParams = (binding.topActions as LinearLayout).layoutParams as? ViewGroup.MarginLayoutParams
        val logoParams = (binding.ivLogo as ImageView).layoutParams as? ViewGroup.MarginLayoutParams
        // If a view's params are not MarginLayoutParams, the params become null and the base
        // margin falls back to 0.
        val topContainerBaseMargin = topActionsParams?.topMargin ?: 0
        val logoBaseMargin = logoParams?.topMargin ?: 0
        // Four density-independent pixels are converted to pixels and truncated; at density 2.75
        // this gives 4 × 2.75 = 11 px.
        val edgeToEdgeExtra = (4 * resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root as ConstraintLayout,
            LoginInsetsListener(edgeToEdgeExtra, topActionsParams, topContainerBaseMargin, this, logoParams, logoBaseMargin)
        )

        (binding.tvSubtitle as TextView).text = LocaleUtil.getAppLanguage(this).label
        // The callback is registered on the same CallbackManager that the login contract reports
        // to, so the listener receives that contract's outcomes.
        LoginManager.getInstance().registerCallback(eventObserver, LoginEventListener(this))

        (binding.btnTp as LinearLayout).apply {
            // Both buttons start at 0.6 alpha; nothing in this method raises it again.
            alpha = 0.6f
        }
        (binding.guest as LinearLayout).apply {
            alpha = 0.6f
        }

        // The loader runs in lifecycleScope, so it stops if the activity is destroyed.
        lifecycleScope.launch { LoginConfigLoader(this@LoginActivity).run() }

        val legalAgreement = binding.legalAgreement as LegalAgreementView
        val prefix = getString(R.string.login_legal_prefix)
        val firstLinkText = LegalLinks.getTitle(this, LegalDocType.TERMS)
        val separator = getString(R.string.agreement_link_connector)
        val secondLinkText = LegalLinks.getTitle(this, LegalDocType.PRIVACY)
        // The arguments run in this order: the prefix, the terms title, the connector, the privacy
        // title, the two URLs in that same terms-then-privacy order, and then the three toggle
        // description strings.
        legalAgreement.setContent(LegalTextContent(
            prefix,
            firstLinkText,
            separator,
            secondLinkText,
            LegalLinks.getUrl(this, LegalDocType.TERMS),
            LegalLinks.getUrl(this, LegalDocType.PRIVACY),
            getString(R.string.login_legal_toggle_desc),
            getString(R.string.login_legal_toggle_desc_checked),
            getString(R.string.login_legal_toggle_desc_unchecked),
        ))
        // The toggle starts from termsAccepted, so it is checked unless that flag was cleared
        // before this point.
        legalAgreement.isChecked = termsAccepted
        legalAgreement.onCheckedChangeListener = ViewActionHandler(this, 7)::invoke
        legalAgreement.onLinkTapped = SettingsCallback(this, 3, this)::invoke

        (binding.btnTp as LinearLayout).setOnClickListener(LoginClickListener(this, binding, 0))
        (binding.guest as LinearLayout).setOnClickListener(LoginClickListener(this, binding, 1))
        (binding.btnPhone as LinearLayout).setOnClickListener(LoginViewClickListener(this, 0))
        (binding.topActions as LinearLayout).setOnClickListener(LoginViewClickListener(this, 1))
        (binding.ivLogo as ImageView).setOnClickListener(LoginViewClickListener(binding, this))

        (binding.root as ConstraintLayout).post(RunnableTask(this, 16))
    }

    /** The phone screens' Google and Facebook cards bring this screen back with the button to press. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A signed-in launch never builds the binding, so the request is ignored in that case.
        if (!::binding.isInitialized) return
        // A missing extra defaults to -1 and matches neither branch, so nothing is pressed;
        // performClick runs the listeners that setUpContent set.
        when (intent.getIntExtra(EXTRA_SIGN_IN_BUTTON, -1)) {
            0 -> binding.btnTp.performClick()
            1 -> binding.guest.performClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // A new AppUpdateManager is created on every resume. Its update-info task gets only a
        // success listener, run on the main thread, so a failed request produces no callback here.
        val updateManager = AppUpdateManagerFactory.create(this)
        val task = updateManager.appUpdateInfo
        val listener = DelegatingHandler(SwitchFunction(updateManager, loginLauncher, this, 1), 4)
        task.addOnSuccessListener(ContextCompat.getMainExecutor(this), listener)
    }

    companion object {
        const val INITIAL_STATE = 0

        /** The sign-in button that [onNewIntent] presses: 0 Google, 1 Facebook. */
        const val EXTRA_SIGN_IN_BUTTON = "extra_sign_in_button"

        /**
         * JvmStatic also exposes this as a static method to Java callers. It clears
         * loginInProgress, and it re-enables the guest button only when the layout was built.
         */
        @JvmStatic
        fun resetLoginState(activity: LoginActivity) {
            activity.loginInProgress = false
            if (activity::binding.isInitialized) {
                (activity.binding.guest as LinearLayout).isEnabled = true
            }
        }
    }
}
