/*
 * Runs the wallet screen, a tabbed page with three parts: a diamonds recharge grid paid through
 * the Play Billing library, a silver exchange list paid in diamonds, and a financial panel that
 * shows the FUD balance and recent ledger entries and opens a withdraw flow once a legal agreement
 * is checked. onCreate inflates the layout by hand into WalletFragmentBinding, wires listeners and
 * adapters, creates the BillingClient, and launches the collectors and loaders, which each receive
 * the activity itself. The public mutable fields are the state those helpers share with the
 * methods here, such as the balances, the selected tab in recentMode and the billing flags.
 * Purchases go from startBillingConnection to startPurchaseFlow's product query, and a purchase
 * reported later goes through handlePurchaseResult's account check before ConfirmPurchaseCoroutine
 * runs. Balance events are collected only between onStart and onStop.
 */
package com.solvifen.app.feature.wallet
import app.withdraw.FudWalletCounterparty
import kotlinx.coroutines.flow.onEach
import androidx.core.view.ViewCompat
import adapters.SilverExchangeAdapter
import app.wallet2.RechargeOwnerStatusChecker
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.WalletListeners
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.solvifen.app.core.ui.FullHeightRecyclerView
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.legal.LegalAgreementView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import connection.BillingConnectionListener
import app.core.refresh.BaseActivity
import app.core.refresh.GridSpacingItemDecoration
import app.core.refresh.DividerItemDecoration
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefresh
import app.core.refresh.RefreshConfig
import databinding.BalanceCardBinding
import app.ui.binding.WalletFragmentBinding
import decoration.ItemSpacingDecoration
import handlers.ByteTransforms
import handlers.ResponseHandlers
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import app.legal.LegalDocType
import app.legal.LegalLinks
import app.legal.text.LegalTextContent
import app.globalrank.async.TabSelectionHandler
import app.ui.animation2.MixedListAdapter
import pager.PageSyncListener
import support.SqlCipherLoader
import purchase.ProductDetailsHandler
import app.image.webp.DispatchRunnable
import security.WithdrawSecurityUi
import app.session2.UserSession2
import app.session2.BalanceEvent
import app.session2.BalanceManager
import tabui.WalletTabs
import app.wallet2.BalanceAnimationListener
import walletui.BalanceChangeHandler
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import app.wallet2.collectExchangeResult
import app.wallet2.collectSilverState
import app.wallet2.collectWalletBalance
import app.wallet2.ConfirmPurchaseCoroutine
import app.wallet2.ExchangeIdle
import app.wallet2.loadLedger
import app.wallet2.loadPaymentsAccess
import app.wallet2.PhaseTimer
import walletui.PurchaseTimeout
import app.wallet2.RechargeBannerUpdater
import app.wallet2.RechargeRuleAdapter
import app.wallet2.RechargeRuleModel
import walletui.ScreenDataCollector
import app.wallet2.SilverExchangeRuleModel
import app.wallet2.WalletActionRunnable
import app.wallet2.WalletCallbackHandler
import app.wallet2.WalletCallbacks
import app.wallet2.WalletClickHandler
import app.wallet2.WalletLazyProvider
import app.wallet2.WalletLimitsLoader
import app.wallet2.WalletScreenData
import walletui.WalletTab
import app.wallet2.WalletViewModel
import app.wallet2.WebPageOpener
import walletui.WithdrawSecurityCollector
import app.withdraw.WithdrawFlowSheet
import app.withdraw.WithdrawViewModel

class WalletActivity : BaseActivity() {

    companion object {
        const val COMPANION_MARKER = 0
        const val INITIAL_TAB_DIAMONDS = 0

        /** Opens the wallet (the diamonds tab), for top-ups from the gift and lucky-bag sheets. */
        @JvmStatic
        fun createWalletIntent(context: Context): Intent = Intent(context, WalletActivity::class.java)

        /**
         * Groups digits in threes with a dot and keeps the other US symbols, building a new
         * formatter on each call. For example 1234567 becomes "1.234.567", 999 stays "999" and
         * -4500 becomes "-4.500".
         */
        @JvmStatic
        fun formatAmount(n: Int): String {
            val formatter: NumberFormat = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US).apply {
                groupingSeparator = '.'.code.toChar()
            })
            return formatter.format(n)
        }
    }

    /**
     * Assigned once in onCreate before any view is touched. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WalletFragmentBinding
    var rechargeRuleCount: Int? = null
    /**
     * The balance collection, non-null only between onStart and onStop. onStart checks it for null
     * so the flow is never collected twice.
     */
    var sessionJob: Job? = null
    /**
     * Seeded in onStart with the balance flow's current value just before BalanceChangeHandler
     * starts collecting.
     */
    var lastBalance: BalanceEvent? = null
    /**
     * Built in onCreate and set back to null in onDestroy. Each billing method here checks it for
     * null before calling it.
     */
    var billingClient: BillingClient? = null
    /**
     * Gates the acknowledge, query and purchase calls. onDestroy clears it together with the
     * client.
     */
    var billingReady: Boolean = false
    /**
     * Set just before startConnection, so a second call while a connection is pending does
     * nothing.
     */
    var connecting: Boolean = false
    /**
     * Product id of the purchase flow in progress, written in startPurchaseFlow right before the
     * product details query.
     */
    var pendingProductId: String? = null
    /**
     * The rule the user tried to buy while billing was not ready or the client was missing.
     */
    var pendingRuleId: Int? = null
    /**
     * While non-zero it blocks startBillingConnection, which logs it as lastCode. onStart resets
     * it to 0, so each return to the screen allows a new attempt.
     */
    var billingCooldown: Int = 0
    internal lateinit var rechargeAdapter: RechargeRuleAdapter
    lateinit var silverExchangeAdapter: SilverExchangeAdapter
    lateinit var financialBinding: SqlCipherLoader
    var hasRechargeAgency: Boolean = false
    internal lateinit var fudRecentAdapter: MixedListAdapter
    /**
     * The selected recharge package. It changes only the recharge button's alpha, not whether the
     * button is enabled.
     */
    var selectedAmountId: Int? = null
    /**
     * Set to the target as soon as an animation starts. Checks such as the one in
     * updateSilverButton therefore see the new value while the displayed number is still counting.
     */
    var diamondsBalance: Int = 0
    /** The external recharge page loadPaymentsAccess found, or null while its banner is hidden. */
    var externalPayUrl: String? = null
    var silverBalance: Int = 0
    /**
     * One animator shared by the diamonds and silver animations, so starting either one cancels
     * the other.
     */
    var balanceAnimator: ValueAnimator? = null
    /**
     * Latest screen data. Its rules supply the Play product ids, and while it is null there are no
     * rules and so no product ids.
     */
    var screenData: WalletScreenData? = null
    /**
     * Looked up in silverRules by id. An id missing from the list counts as no selection.
     */
    var selectedSilverRuleId: Int? = null
    var diamondsOutcome: String? = null
    var fudBalance: Double? = null
    var usdBalance: Double? = null
    var pendingExchangeRuleId: Int? = null
    var diamondRefreshOutcome: String? = null
    var pullRefresh: PullRefreshController? = null
    var selectedExchangeRuleId: Int? = null
    var exchangeInFlight: Boolean = false
    var withdrawOpened: Boolean = false
    /** The pages' own top padding, captured before the pull first adds to it (WalletCallbackHandler 2). */
    var baseTopPadding: Int? = null
    /** True while the security info loads for the PIN entry, so repeated taps do nothing (WalletClickHandler 4). */
    var isLoadingSecurity: Boolean = false
    /** Whether the packages were showing when the last pull refresh started (WalletLazyProvider 5). */
    var hadContentOnRefresh: Boolean = false
    /** The last silver exchange order shown, so a result collected again is not applied twice (exchangeResultHandler). */
    var lastOrderId: String? = null
    /** The FUD transfer sheet's state, shared with the sheet (ChatFragment) and reset before it opens. */
    val transferViewModel: Lazy<app.withdraw.WalletViewModel> =
        lazy { androidx.lifecycle.ViewModelProvider(this)[app.withdraw.WalletViewModel::class.java] }
    /** The FUD wallet's balance, settings and ledger; collectWalletBalance shows them on the FUD card. */
    val viewModel2Flow: Lazy<app.withdraw.WalletBalanceViewModel> = viewModels()

    val walletVm: WalletViewModel by viewModels()
    /**
     * All three WithdrawViewModel properties use the default key for this activity, so they return
     * one shared instance. Loading through withdrawVm and fetching through securityVm act on the
     * same object.
     */
    internal val withdrawVm: WithdrawViewModel by viewModels()
    // The limits and the security state come with the withdraw data (WithdrawViewModel's securityFlow).
    internal val withdrawLimitsVm: WithdrawViewModel by viewModels()
    internal val securityVm: WithdrawViewModel by viewModels()

    /**
     * Each of these lazies calls its WalletLazyProvider once, on the first read of value, and
     * keeps the result for the activity's lifetime.
     */
    val sessionLazy: Lazy<Any?> = lazy(WalletLazyProvider(this, 0))
    val cacheKeyLazy: Lazy<Any?> = lazy(WalletLazyProvider(this, 2))
    /**
     * Status overlay for the FUD ledger rows, keyed by Int. showFudRecent applies a copy of it
     * every time a non-empty list is shown.
     */
    val recentFud = LinkedHashMap<Int, FudWalletCounterparty?>()
    var recentMode: WalletTab = WalletTab.DIAMONDS
    var silverRules: List<SilverExchangeRuleModel> = emptyList()
    /**
     * Keys of refresh tasks still running. A set, so a key counts once, and the pull refresh
     * finishes when onRefreshTaskDone removes the last one.
     */
    val pendingTasks = LinkedHashSet<String>()
    val balanceLazy: Lazy<Any?> = lazy(WalletLazyProvider(this, 3))
    val rechargeLazy: Lazy<Any?> = lazy(WalletLazyProvider(this, 6))
    val silverLazy: Lazy<Any?> = lazy(WalletLazyProvider(this, 8))
    val purchaseLazy: Lazy<Any?> = lazy(WalletLazyProvider(this, 9))

    /** Purchase tokens currently being confirmed, so the same purchase is not credited twice. */
    val confirmedTokens = LinkedHashSet<String>()
    val limitLazy: Lazy<Any?> = lazy(WalletLazyProvider(this, 10))
    /**
     * buildLogicalKey casts its value to Number, so a provider result of another type throws
     * there.
     */
    val versionLazy: Lazy<Any?> = lazy(WalletLazyProvider(this, 11))
    val balanceDiamondsCacheKey = "cached_balance_diamonds"
    val balanceSilverCacheKey = "cached_balance_silver"
    val hasRechargeAgencyCacheKey = "cached_has_recharge_agency"
    /**
     * Registered in a field initializer so it exists before the activity reaches STARTED, which
     * the activity result API requires. WalletCallbacks receives each result.
     */
    val resultLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), WalletCallbacks(this))

    fun handlesWindowInsets(): Boolean = true

    /**
     * Replaces the FUD recent list. An empty list is shown as a message instead of an empty
     * RecyclerView.
     */
    fun showFudRecent(list: List<FinancialWalletLedgerItemDto>) {
        // The empty case goes through showFinancialMessage, which also hides the list and clears
        // the adapter.
        if (list.isEmpty()) {
            val message = getString(2131890399)
            showFinancialMessage(message)
            return
        }
        financialBinding.emptyText.visibility = View.GONE
        financialBinding.recentList.visibility = View.VISIBLE
        fudRecentAdapter.setItems(list)
        // The status map is applied after setItems so it marks the new rows. When the map is empty
        // the call is skipped.
        if (recentFud.isNotEmpty()) {
            fudRecentAdapter.applyStatusMap(recentFud.toMap())
        }
    }

    /**
     * Does nothing when there is no client or it is not connected, so the acknowledgement is not
     * queued for later. ResponseHandlers(9) receives the billing result.
     */
    fun acknowledgePurchase(token: String) {
        val client = billingClient
        if (client == null || !billingReady) {
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
        client.acknowledgePurchase(params, ResponseHandlers(9))
    }

    /**
     * Loads the FUD ledger only while the financial tab is current. A call from any other tab
     * returns without starting a phase.
     */
    fun loadRecentFud() {
        if (recentMode != WalletTab.FINANCIAL) {
            return
        }
        // Pre-increments the shared sequence so every load gets its own phase key. If sequence was
        // 4, the key is "fud.recent.5" and sequence becomes 5.
        val key = "fud.recent." + ++PhaseTimer.sequence
        PhaseTimer.start(key, null)
        // The key is handed to loadLedger so the coroutine refers to the same timed phase that was
        // started here.
        lifecycleScope.launch { loadLedger(this@WalletActivity, key) }
    }

    /**
     * Marks one refresh task as finished, and finishes the pull refresh when none remain.
     */
    fun onRefreshTaskDone(key: String) {
        // remove returns false for a key that is unknown or already done, so a duplicate
        // completion neither logs nor ends the refresh early.
        if (pendingTasks.remove(key)) {
            PhaseTimer.log("refresh.task.done", "key=$key,remaining=${pendingTasks.size}")
            if (pendingTasks.isEmpty()) {
                pullRefresh?.finishRefresh()
                PhaseTimer.end("refresh", null)
            }
        }
    }

    /**
     * Prefixes a pack name with the version from versionLazy. A version of 3 and pack "gold" give
     * "wallet_3_gold".
     */
    fun buildLogicalKey(pack: String): String =
        "wallet_" + (versionLazy.value as Number).toInt() + "_" + pack

    /**
     * Asks billing for the user's in-app purchases of the products on screen. It runs only when
     * the client is connected and at least one rule has a product id.
     */
    fun queryPurchasesNow() {
        val client = billingClient
        if (client != null && billingReady) {
            val productIds = collectProductIds()
            if (productIds.isNotEmpty()) {
                val listener = WalletListeners(this, 22, productIds)
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), listener)
            }
        }
    }

    /**
     * WithdrawSecurityUi.styleFor turns the security state into a colour resource and a
     * description resource, which tint the dot and label the badge.
     */
    fun applyWithdrawSecurity(dto: WithdrawSecurityDto) {
        val style = WithdrawSecurityUi.styleFor(dto)
        binding.securityDot.backgroundTintList = ColorStateList.valueOf(getColor(style.colorRes))
        binding.securityBadge.contentDescription = getString(style.descriptionRes)
    }

    /**
     * Counts the diamonds card from the old value to target over 450 ms.
     * BalanceAnimationListener(this, 0) receives each animated value.
     */
    fun animateDiamonds(target: Int) {
        // With no change it writes the formatted value straight to the balance card and starts no
        // animator.
        if (target == diamondsBalance) {
            binding.balance.amount.text = formatAmount(target)
            return
        }
        // Cancelling first stops any running diamonds or silver animation, so two animators never
        // write the card at once.
        balanceAnimator?.cancel()
        val from = diamondsBalance
        // The field takes the target before the animation starts. A later call compares against
        // the final value, not the value currently displayed.
        diamondsBalance = target
        val animator = ValueAnimator.ofInt(from, target)
        animator.duration = 450L
        animator.addUpdateListener(BalanceAnimationListener(this, 0))
        animator.start()
        balanceAnimator = animator
    }

    /**
     * Same steps as animateDiamonds, using silverBalance and BalanceAnimationListener(this, 1).
     * The two methods share balanceAnimator.
     */
    fun animateSilver(target: Int) {
        if (target == silverBalance) {
            binding.balance.amount.text = formatAmount(target)
            return
        }
        balanceAnimator?.cancel()
        val from = silverBalance
        silverBalance = target
        val animator = ValueAnimator.ofInt(from, target)
        animator.duration = 450L
        animator.addUpdateListener(BalanceAnimationListener(this, 1))
        animator.start()
        balanceAnimator = animator
    }

    /**
     * Shows a text in place of the FUD list. The isInitialized checks make it do nothing if it
     * runs before onCreate assigns financialBinding and the adapter.
     */
    fun showFinancialMessage(message: String) {
        if (::financialBinding.isInitialized) {
            financialBinding.emptyText.text = message
            financialBinding.emptyText.visibility = View.VISIBLE
            financialBinding.recentList.visibility = View.GONE
            // The adapter is emptied so old rows do not reappear when the list is shown again.
            if (::fudRecentAdapter.isInitialized) {
                fudRecentAdapter.setItems(emptyList())
            }
        }
    }

    /**
     * Starts server confirmation of a Play purchase after checking that the purchase has a product
     * id and token, is not already being handled, and belongs to the signed-in user.
     */
    fun handlePurchaseResult(productId: String, result: com.android.billingclient.api.Purchase) {
        val pid = productId.trim()
        val json = JSONObject(result.originalJson)
        // optString with a default: the "token" field wins, then "purchaseToken", then an empty
        // string, which the blank check below rejects.
        val token = json.optString("token", json.optString("purchaseToken")).trim()
        // A purchase in any other state, such as PENDING, returns here without touching
        // confirmedTokens.
        if (!pid.isBlank() && !token.isBlank() && result.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // add returns false when this token is already in the set, so a purchase reported
            // twice is confirmed only once.
            if (confirmedTokens.add(token)) {
                val userId = UserSession2.userId(this)
                // Every early exit after the add removes the token again, so a later report of the
                // same purchase can still be handled. Only the path that launches
                // ConfirmPurchaseCoroutine leaves the token in the set.
                if (userId != null) {
                    val accountId = json.optString("obfuscatedAccountId")
                    val profileId = json.optString("obfuscatedProfileId")
                    val identifiers = if (accountId == null && profileId == null) {
                        null
                    } else {
                        result.accountIdentifiers
                    }
                    // A purchase tagged with a different account hash belongs to another user.
                    var accountMatches = true
                    if (identifiers != null) {
                        var accountHash = identifiers.obfuscatedAccountId
                        if (accountHash != null) {
                            if (accountHash.isBlank()) {
                                accountHash = null
                            }
                            if (accountHash != null) {
                                val digest = MessageDigest.getInstance("SHA-256")
                                val bytes = ("sampleapp.play." + userId).toByteArray(Charsets.UTF_8)
                                val hashed = digest.digest(bytes)
                                accountMatches = accountHash == hashed.joinToString("", transform = ByteTransforms(27))
                            }
                        }
                    }
                    if (!accountMatches) {
                        confirmedTokens.remove(token)
                        PhaseTimer.log("iap.confirm.other_account", "productId=$pid")
                        return
                    }
                    // Without a session cookie the confirmation cannot run, so the token is
                    // released and nothing is logged.
                    val cookie = UserSession2.cookie(this)
                    if (cookie == null) {
                        confirmedTokens.remove(token)
                        return
                    }
                    // Each confirmation gets its own phase key, for example "iap.confirm.8", with
                    // the token length logged instead of the token itself.
                    val key = "iap.confirm." + ++PhaseTimer.sequence
                    PhaseTimer.start(key, "productId=$pid,tokenLen=${token.length}")
                    lifecycleScope.launch {
                        ConfirmPurchaseCoroutine(this@WalletActivity, userId, cookie, pid, token, result, key)
                    }
                    return
                }
                confirmedTokens.remove(token)
            }
        }
    }

    /**
     * Starts one connection attempt. It does nothing while connected, while an attempt is running,
     * or after onDestroy has cleared the client.
     */
    fun startBillingConnection() {
        val client = billingClient
        if (client != null && !billingReady && !connecting) {
            val cooldown = billingCooldown
            // A non-zero cooldown skips the attempt. It lasts until onStart resets it.
            if (cooldown != 0) {
                PhaseTimer.log("iap.connect.cooldown", "lastCode=$cooldown")
                return
            }
            connecting = true
            PhaseTimer.start("iap.connect", null)
            // startConnection returns at once, and BillingConnectionListener(this, 21) receives
            // the outcome later.
            client.startConnection(BillingConnectionListener(this, 21))
        }
    }

    /**
     * Gathers the trimmed, non-blank googlePayId of each recharge rule. For example, ids " p1",
     * "p1", "" and null give the set {"p1"}.
     */
    fun collectProductIds(): Set<String> {
        val rules: List<RechargeRuleModel> = screenData?.rules ?: emptyList()
        val ids = ArrayList<String>()
        for (rule in rules) {
            val googlePayId = rule.googlePayId
            var id: String? = null
            if (googlePayId != null) {
                val trimmed = googlePayId.trim()
                if (!trimmed.isBlank()) {
                    id = trimmed
                }
            }
            if (id != null) {
                ids.add(id)
            }
        }
        return ids.toSet()
    }

    /**
     * Opens the withdraw sheet only after the financial agreement is checked. Otherwise it shows a
     * toast and scrolls the agreement into view.
     */
    fun openWithdrawFlow() {
        if (!financialBinding.legal.isChecked) {
            Toast.makeText(this, getString(2131890442), Toast.LENGTH_SHORT).show()
            scrollToLegal()
            return
        }
        WithdrawFlowSheet().show(supportFragmentManager, "FinancialWithdrawFlowBottomSheet")
    }

    /**
     * Times one payments-access load under a fresh key such as "paymentsAccess.6".
     */
    fun loadPaymentsAccess() {
        val key = "paymentsAccess." + ++PhaseTimer.sequence
        PhaseTimer.start(key, null)
        // This two-argument call resolves to the imported app.wallet2 function, not back to this
        // method, which takes no arguments.
        lifecycleScope.launch { loadPaymentsAccess(this@WalletActivity, key) }
    }

    /**
     * Queries purchases of a single product, with WalletListeners(pid, 23, this) receiving the
     * result.
     */
    fun checkPendingPurchase(productId: String) {
        val client = billingClient
        if (client != null) {
            // startConnection completes later. When the client was not yet connected, this call
            // only starts connecting and the query below is skipped.
            startBillingConnection()
            if (billingReady) {
                val pid = productId.trim()
                if (!pid.isBlank()) {
                    val listener = WalletListeners(pid, 23, this)
                    client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), listener)
                }
            }
        }
    }

    /**
     * Fills the FUD card, always showing its subtitle.
     */
    fun updateFudBalance() {
        val fudCard = binding.balanceFud
        val fud = fudBalance
        val usd = usdBalance
        val subtitle = fudCard.subtitle
        subtitle.visibility = View.VISIBLE
        val amount = fudCard.amount
        // Both values must be present. Locale.US fixes the dot as the decimal mark, so 12.5 and
        // 3.75 show as "12.50 FUD" and "$3.75".
        if (fud != null && usd != null) {
            val locale = Locale.US
            amount.text = String.format(locale, "%.2f FUD", fud)
            subtitle.text = String.format(locale, "\$%.2f", usd)
            return
        }
        // If either value is missing, both lines fall back to placeholder strings, with the
        // subtitle built around the same placeholder.
        amount.text = getString(2131886635)
        subtitle.text = getString(2131886727, getString(2131886635))
    }

    /**
     * Switches which panels, entries, title and amount the shared balance card shows for a tab.
     * Set recentMode to the tab first, because updateDiamondButton and updateSilverButton read
     * recentMode, not this parameter.
     */
    fun updateTabUi(tab: WalletTab) {
        val card = binding.balance
        val amount = card.amount
        val title = card.title
        when (tab) {
            WalletTab.DIAMONDS -> {
                binding.rechargePanel.visibility = View.VISIBLE
                binding.exchangePanel.visibility = View.GONE
                binding.financialEntry.visibility = View.GONE
                binding.recordsEntry.visibility = View.VISIBLE
                title.text = getString(2131890427)
                amount.text = formatAmount(diamondsBalance)
                updateDiamondButton()
            }
            // The silver tab leaves recordsEntry as it was and disables the recharge button, which
            // sits outside the visible panel.
            WalletTab.SILVER -> {
                binding.rechargePanel.visibility = View.GONE
                binding.exchangePanel.visibility = View.VISIBLE
                binding.financialEntry.visibility = View.GONE
                title.text = getString(2131890428)
                amount.text = formatAmount(silverBalance)
                binding.rechargeButton.isEnabled = false
                binding.rechargeButton.alpha = 0.6f
                updateSilverButton()
            }
            // The financial tab changes only the entries, the FUD card and the recharge button. It
            // leaves the panels, the title and the amount as the previous tab set them.
            WalletTab.FINANCIAL -> {
                binding.financialEntry.visibility = View.VISIBLE
                binding.recordsEntry.visibility = View.VISIBLE
                updateFudBalance()
                binding.rechargeButton.isEnabled = false
                binding.rechargeButton.alpha = 0.6f
            }
        }
    }

    /**
     * Posting defers the scroll until the scroll view has handled the current layout pass, so the
     * agreement's position is known when DispatchRunnable(legal, 15, scroll) runs.
     */
    fun scrollToLegal() {
        val scroll: View = binding.financialScroll
        val legal = financialBinding.legal
        scroll.post(DispatchRunnable(legal, 15, scroll))
    }

    /**
     * Starts a Play purchase for a recharge rule. It checks the session, maps the rule to its
     * product id, makes sure billing is connected, then queries product details, and
     * ProductDetailsHandler continues from there.
     */
    fun startPurchaseFlow(ruleId: Int) {
        PhaseTimer.start("iap.flow", "ruleId=$ruleId,billingReady=$billingReady")
        val userId = UserSession2.userId(this)
        val cookie = UserSession2.cookie(this)
        // Requires a user id and a non-blank cookie. Otherwise the flow is cancelled with reason
        // no_session at the end of the method.
        if (userId != null && cookie != null && !cookie.isBlank()) {
            val rule = screenData?.rules?.firstOrNull { it.id == ruleId }
            // An unknown rule and a rule without googlePayId both give "", for example, and take
            // the blank_google_pay_id exit.
            val productId = rule?.googlePayId?.trim() ?: ""
            if (productId.isBlank()) {
                PhaseTimer.cancel("iap.flow", "reason=blank_google_pay_id,ruleId=$ruleId,ruleFound=${rule != null}")
                Toast.makeText(this, getString(2131890424), Toast.LENGTH_SHORT).show()
                return
            }
            // This may only start an asynchronous connection. If billing is not ready yet, the
            // rule is kept in pendingRuleId and the user is told to try again.
            startBillingConnection()
            if (!billingReady) {
                pendingRuleId = ruleId
                PhaseTimer.cancel("iap.flow", "reason=billing_not_ready,ruleId=$ruleId,cooldown=$billingCooldown")
                Toast.makeText(this, getString(2131890351), Toast.LENGTH_SHORT).show()
                return
            }
            // Written before the client null check, so on the client_null exit pendingProductId
            // already holds this product.
            pendingProductId = productId
            PhaseTimer.log("iap.flow.product", "productId=$productId,price=" + (rule?.money ?: 0).toString())
            val client = billingClient
            if (client == null) {
                PhaseTimer.cancel("iap.flow", "reason=client_null,ruleId=$ruleId")
                Toast.makeText(this, getString(2131890351), Toast.LENGTH_SHORT).show()
                pendingRuleId = ruleId
                startBillingConnection()
                return
            }
            val paramsBuilder = QueryProductDetailsParams.newBuilder()
            val productBuilder = QueryProductDetailsParams.Product.newBuilder().setProductType("inapp")
            productBuilder.setProductId(productId)
            val productList = listOf(productBuilder.build())
            if (productList.isEmpty()) {
                throw IllegalArgumentException("Product list cannot be empty.")
            }
            val productTypes = HashSet<String>()
            for (product in productList) {
                productTypes.add("inapp")
            }
            if (productTypes.size > 1) {
                throw IllegalArgumentException("All products should be of the same product type.")
            }
            paramsBuilder.setProductList(productList)
            val params = paramsBuilder.build()
            // The same flag goes to the timeout coroutine and to the details handler. Setting it
            // on a synchronous exception marks the request as handled before
            // WalletActionRunnable(this, 3) runs on the UI thread.
            val handled = AtomicBoolean(false)
            lifecycleScope.launch(block = PurchaseTimeout(handled, this, null))
            try {
                client.queryProductDetailsAsync(params, ProductDetailsHandler(handled, this, productId, client))
            } catch (e: Exception) {
                handled.set(true)
                runOnUiThread(WalletActionRunnable(this, 3))
            }
            return
        }
        PhaseTimer.cancel("iap.flow", "reason=no_session")
        Toast.makeText(this, getString(2131890443), Toast.LENGTH_SHORT).show()
    }

    /**
     * Outside the diamonds tab the recharge button is disabled and dimmed.
     */
    fun updateDiamondButton() {
        if (recentMode != WalletTab.DIAMONDS) {
            binding.rechargeButton.isEnabled = false
            binding.rechargeButton.alpha = 0.6f
            return
        }
        binding.rechargeButton.isEnabled = true
        // On the diamonds tab the button stays clickable even without a selection. Only full
        // opacity signals that a package is chosen.
        binding.rechargeButton.alpha = if (selectedAmountId != null) 1.0f else 0.6f
    }

    /**
     * Sets the exchange hint and button for the selected silver rule, and does so only while the
     * silver tab is current.
     */
    fun updateSilverButton() {
        if (recentMode != WalletTab.SILVER) {
            binding.exchangeButton.isEnabled = false
            binding.exchangeButton.alpha = 0.6f
            return
        }
        val selectedId = selectedSilverRuleId
        val selected = if (selectedId != null) silverRules.firstOrNull { it.id == selectedId } else null
        // An unknown or missing selection shows the default hint and disables the button.
        if (selected == null) {
            binding.exchangeHint.text = getString(2131890465)
            binding.exchangeButton.isEnabled = false
            binding.exchangeButton.alpha = 0.6f
            return
        }
        val cost = selected.diamondsCost
        val hasDiamonds = diamondsBalance >= cost
        // With cost 500 and a balance of 800, the hint shows "500" and the silver total. For 1000
        // silver plus 100 bonus that total is "1.100". With a balance of 300 the other hint shows
        // "500" and "300".
        binding.exchangeHint.text = if (hasDiamonds) {
            getString(2131890473, formatAmount(cost), formatAmount(selected.silverAmount + selected.bonusSilver))
        } else {
            getString(2131890472, formatAmount(cost), formatAmount(diamondsBalance))
        }
        val busy = walletVm.resultFlow.value is ExchangeIdle
        val enabled = hasDiamonds && !busy
        binding.exchangeButton.isEnabled = enabled
        binding.exchangeButton.alpha = if (enabled) 1.0f else 0.6f
    }

    /**
     * Builds the whole screen. The phases "coldOpen" and "inflate" are timed, and the first loads
     * are started at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        PhaseTimer.start("coldOpen", "savedInstanceState=${savedInstanceState != null}")
        super.onCreate(savedInstanceState)

        PhaseTimer.start("inflate", null)
        // Inflated without a parent and attached by setContentView below. Each required view is
        // then looked up under this root or under the financial include.
        val root = layoutInflater.inflate(2131558528, null, false)

        // Every view of the layout is required; a missing one fails like a generated binding.
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // Each lookup throws missingView's NullPointerException when the id is absent. The `as`
        // casts throw ClassCastException when a view has a different type.
        val fudBalanceCard = BalanceCardBinding.bind(androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131361947) ?: throw missingView(root, 2131361947))
        val mainBalanceCard = BalanceCardBinding.bind(androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131361948) ?: throw missingView(root, 2131361948))
        val primaryAction = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131362118) as AppCompatButton? ?: throw missingView(root, 2131362118)
        val secondaryAction = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131362191) as AppCompatButton? ?: throw missingView(root, 2131362191)
        val frame = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131362244) as FrameLayout? ?: throw missingView(root, 2131362244)
        // Lookups whose result is not kept still enforce that the view exists and has the expected
        // type.
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131362352) as LinearLayout? ?: throw missingView(root, 2131362352)
        val rowLayout = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131362644) as LinearLayout? ?: throw missingView(root, 2131362644)
        val firstDivider = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131362664) ?: throw missingView(root, 2131362664)
        val secondDivider = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131362665) ?: throw missingView(root, 2131362665)

        val financialView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131362867) ?: throw missingView(root, 2131362867)
        val financialText = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131362132) as TextView?
            ?: throw missingView(financialView, 2131362132)
        val financialPrimary = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131362135) as MaterialButton?
            ?: throw missingView(financialView, 2131362135)
        val financialSecondary = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131362138) as MaterialButton?
            ?: throw missingView(financialView, 2131362138)
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131362297) as LinearLayout? ?: throw missingView(financialView, 2131362297)
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131362304) as LinearLayout? ?: throw missingView(financialView, 2131362304)
        // The financial include's root must itself be a LinearLayout, since the SqlCipherLoader
        // below takes it as its root.
        val financialRoot = financialView as LinearLayout
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131364190) as LinearLayout? ?: throw missingView(financialView, 2131364190)
        val financialList = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131364266) as RecyclerView?
            ?: throw missingView(financialView, 2131364266)
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131365142) as TextView? ?: throw missingView(financialView, 2131365142)
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131365143) as TextView? ?: throw missingView(financialView, 2131365143)
        val financialLabel = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131365156) as TextView?
            ?: throw missingView(financialView, 2131365156)
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131365157) as TextView? ?: throw missingView(financialView, 2131365157)
        val financialLegal = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(financialView, 2131365663) as LegalAgreementView?
            ?: throw missingView(financialView, 2131365663)
        // Groups the financial panel's views. It becomes financialBinding further down.
        val financialPanel = SqlCipherLoader(
            financialRoot, financialText, financialPrimary,
            financialSecondary, financialList, financialLabel, financialLegal,
        )

        val firstIcon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131363070) as ImageView? ?: throw missingView(root, 2131363070)
        val secondIcon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131363073) as ImageView? ?: throw missingView(root, 2131363073)
        val thirdIcon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131363075) as ImageView? ?: throw missingView(root, 2131363075)
        val fourthIcon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131363166) as ImageView? ?: throw missingView(root, 2131363166)
        val fifthIcon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131363285) as ImageView? ?: throw missingView(root, 2131363285)
        val sixthIcon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131363286) as ImageView? ?: throw missingView(root, 2131363286)
        val progressBar = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131363880) as ProgressBar? ?: throw missingView(root, 2131363880)
        val headerLayout = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364072) as ConstraintLayout? ?: throw missingView(root, 2131364072)
        val headerContent = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364073) as LinearLayout? ?: throw missingView(root, 2131364073)
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364074) as FrameLayout? ?: throw missingView(root, 2131364074)
        val contentLayout = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364206) as LinearLayout? ?: throw missingView(root, 2131364206)
        val firstList = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364289) as FullHeightRecyclerView?
            ?: throw missingView(root, 2131364289)
        val secondList = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364297) as FullHeightRecyclerView?
            ?: throw missingView(root, 2131364297)
        val firstScroll = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364321) as NestedScrollView? ?: throw missingView(root, 2131364321)
        val secondScroll = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364323) as NestedScrollView? ?: throw missingView(root, 2131364323)
        val panelLayout = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364464) as LinearLayout? ?: throw missingView(root, 2131364464)
        val refreshView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364612) as PullRefreshLayout? ?: throw missingView(root, 2131364612)
        val tabLayout = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364660) as TabLayout? ?: throw missingView(root, 2131364660)
        val toolbar = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364799) as Toolbar? ?: throw missingView(root, 2131364799)
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131364800) as LinearLayout? ?: throw missingView(root, 2131364800)
        val firstLabel = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131365411) as TextView? ?: throw missingView(root, 2131365411)
        val secondLabel = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131365437) as TextView? ?: throw missingView(root, 2131365437)
        val thirdLabel = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131365438) as TextView? ?: throw missingView(root, 2131365438)
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131365488) as TextView? ?: throw missingView(root, 2131365488)
        val externalPayBanner = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131365635) as WalletExternalPayBannerView?
            ?: throw missingView(root, 2131365635)
        val rechargeBanner = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131365655) as WalletRechargeBannerView?
            ?: throw missingView(root, 2131365655)
        val legalView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131365663) as LegalAgreementView? ?: throw missingView(root, 2131365663)
        val footerView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131365673) ?: throw missingView(root, 2131365673)
        val pagesLayout = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(root, 2131365747) as WalletPagesLayout? ?: throw missingView(root, 2131365747)
        val rootLayout = root as ConstraintLayout
        // The argument order must match WalletFragmentBinding's constructor. rootLayout is passed
        // both first and last, and the last one is read as binding.rootLayout for insets.
        binding = WalletFragmentBinding(
            rootLayout, fudBalanceCard, mainBalanceCard, primaryAction, secondaryAction,
            frame, rowLayout, firstDivider, secondDivider, financialPanel,
            firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon,
            sixthIcon, progressBar, headerLayout, headerContent, contentLayout,
            firstList, secondList, firstScroll, secondScroll, panelLayout,
            refreshView, tabLayout, toolbar, firstLabel,
            secondLabel, thirdLabel, externalPayBanner, rechargeBanner, legalView,
            footerView, pagesLayout, rootLayout,
        )
        setContentView(rootLayout)
        PhaseTimer.end("inflate", null)

        // requestApplyInsets asks for a new dispatch right away, so the listeners run for the
        // current window, not just on the next change.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, WalletCallbacks(this))
        androidx.core.view.ViewCompat.requestApplyInsets(binding.rootLayout)
        // Both scroll views get their own listener, with the scroll view passed in, so each pads
        // itself for the insets.
        for (scroll in listOf(binding.walletScroll, binding.financialScroll)) {
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(scroll, WalletListeners(scroll, 21, this))
            androidx.core.view.ViewCompat.requestApplyInsets(scroll)
        }

        binding.balance.title.setText(2131890427)
        binding.balanceFud.title.setText(2131890374)
        binding.balanceFud.icon.setImageResource(2131232138)
        binding.balanceFud.icon.imageTintList = ColorStateList.valueOf(getColor(2131101043))
        // Both FUD values are still null here, so the card starts with the placeholder texts.
        updateFudBalance()

        binding.backButton.setOnClickListener(WalletClickHandler(this, 9))
        binding.financialEntry.setOnClickListener(WalletClickHandler(this, 0))
        binding.recordsEntry.setOnClickListener(WalletClickHandler(this, 1))
        val shortcutIcon = binding.shortcutIcon
        shortcutIcon.visibility = View.GONE
        shortcutIcon.setOnClickListener(WalletClickHandler(this, 8))
        // The shortcut icon starts hidden, and the checker coroutine receives it. The coroutine is
        // tied to lifecycleScope, so it is cancelled on destroy.
        lifecycleScope.launch { RechargeOwnerStatusChecker(this@WalletActivity, shortcutIcon)() }

        val tabs = binding.tabs
        // Clears any tabs declared in the layout before adding the two tabs. The diamonds tab at
        // index 0 is selected.
        tabs.removeAllTabs()
        val diamondsTitle = getString(2131890475)
        tabs.addTab(WalletTabs.create(tabs, diamondsTitle), true)
        val secondTitle = getString(2131890477)
        tabs.addTab(WalletTabs.create(tabs, secondTitle), false)

        // Selected tab: highlighted bold title and visible indicator; others plain with a hidden indicator.
        val tabCount = tabs.tabCount
        // Styled by hand because the selection listener is only added after addTab, so it never
        // fires for this first selection.
        for (i in 0 until tabCount) {
            val tab = tabs.getTabAt(i)
            if (tab != null) {
                val selected = tab.isSelected
                val customView = tab.customView
                if (customView != null) {
                    val title = customView.findViewById<TextView>(2131365547)
                    if (title != null) {
                        title.setTextColor(title.context.getColor(if (selected) 2131100844 else 2131100867))
                        title.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                    }
                    val indicator = customView.findViewById<View>(2131365611)
                    if (indicator != null) {
                        indicator.alpha = 1.0f
                        indicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
        }

        // Set before the listener and before updateTabUi below, so the first UI pass and the
        // button checks see the diamonds tab.
        recentMode = WalletTab.DIAMONDS
        tabs.addOnTabSelectedListener(TabSelectionHandler(this, 6))
        // Tab selections go to TabSelectionHandler and page changes go to PageSyncListener, which
        // holds the tabs, so the two can stay in step.
        binding.pages.setListener(PageSyncListener(tabs, 28))

        // The helper objects are cast to the function types setupPullRefresh expects. A helper
        // that does not implement that type fails here with ClassCastException.
        pullRefresh = setupPullRefresh(
            binding.refreshLayout,
            binding.refreshHeader,
            binding.refreshProgress,
            WalletLazyProvider(this, 4) as () -> Boolean,
            WalletCallbackHandler(this, 2) as (Int) -> Unit,
            WalletLazyProvider(this, 5) as () -> Unit,
            RefreshConfig(48.0f, refreshingHoldDistance = 34.0f, nudgeStart = 38.0f, nudgeEnd = 38.0f),
        )

        // Assigned only here. Calls to showFinancialMessage made before this point do nothing.
        financialBinding = binding.financial
        binding.securityBadge.setOnClickListener(WalletClickHandler(this, 4))
        lifecycleScope.launch(block = WithdrawSecurityCollector(this, null))
        financialBinding.primaryButton.setOnClickListener(WalletClickHandler(this, 5))
        financialBinding.secondaryButton.setOnClickListener(WalletClickHandler(this, 6))

        val recentAdapter = MixedListAdapter()
        recentAdapter.onItemClick = WalletCallbackHandler(this, 1)
        fudRecentAdapter = recentAdapter
        financialBinding.recentList.layoutManager = LinearLayoutManager(this)
        // The count check keeps a second divider from being added if this setup runs again on the
        // same list.
        if (financialBinding.recentList.itemDecorationCount == 0) {
            val leftInset = resources.getDimension(2131166424)
            val rightInset = resources.getDimension(2131166441)
            financialBinding.recentList.addItemDecoration(DividerItemDecoration(this, leftInset, rightInset))
        }
        financialBinding.recentList.adapter = fudRecentAdapter
        financialBinding.moreLink.setOnClickListener(WalletClickHandler(this, 3))

        // The initial message shows until a ledger result replaces it, and it also clears the
        // adapter.
        showFinancialMessage(getString(2131890401))

        // The agreement text pairs the TERMS and FINANCIAL documents, using LegalLinks titles for
        // the shown text and URLs for the targets.
        val financialAgreement = financialBinding.legal
        val financialPrefix = getString(2131890402)
        val termsUrl = LegalLinks.getTitle(this, LegalDocType.TERMS)
        val financialAnd = getString(2131886180)
        val financialUrl = LegalLinks.getTitle(this, LegalDocType.FINANCIAL)
        val termsPath = LegalLinks.getUrl(this, LegalDocType.TERMS)
        val financialPath = LegalLinks.getUrl(this, LegalDocType.FINANCIAL)
        val financialFirst = getString(2131886171)
        val financialSecond = getString(2131886172)
        val financialThird = getString(2131886173)
        financialAgreement.setContent(
            LegalTextContent(
                financialPrefix, termsUrl, financialAnd, financialUrl,
                termsPath, financialPath, financialFirst, financialSecond, financialThird,
            ),
        )
        financialAgreement.onLinkTapped = WebPageOpener(this, this, 0)
        // withdrawVm is the same instance as securityVm and withdrawLimitsVm, so this load serves
        // all three.
        withdrawVm.load(true)

        // Billing client setup.
        val purchasesListener = WalletCallbacks(this)
        val builder = BillingClient.newBuilder(this)
        builder.setListener(purchasesListener)
        // Pending one-time purchases are enabled, so purchases may arrive in the PENDING state,
        // which handlePurchaseResult ignores.
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        val client: BillingClient = builder.build()
        billingClient = client
        // Must come after billingClient is assigned, because startBillingConnection does nothing
        // while the client is null.
        startBillingConnection()

        // recentMode is DIAMONDS here, so the recharge button is enabled, at reduced opacity until
        // a package is picked.
        updateTabUi(recentMode)
        lifecycleScope.launch { WalletLimitsLoader(this@WalletActivity)() }

        rechargeAdapter = RechargeRuleAdapter(WalletCallbackHandler(this, 0) as (RechargeRuleModel) -> Unit)
        // The grid has 3 columns, and GridSpacingItemDecoration gets the same 3, so change both
        // together.
        binding.rechargeList.layoutManager = GridLayoutManager(this, 3)
        if (binding.rechargeList.itemDecorationCount == 0) {
            val spacing = resources.getDimensionPixelSize(2131166436)
            binding.rechargeList.addItemDecoration(GridSpacingItemDecoration(3, spacing))
        }
        binding.rechargeList.adapter = rechargeAdapter

        val rechargeAgreement = binding.rechargeLegal
        val rechargePrefix = getString(2131890478)
        val rechargeTermsUrl = LegalLinks.getTitle(this, LegalDocType.TERMS)
        val rechargeAnd = getString(2131886180)
        val purchaseUrl = LegalLinks.getTitle(this, LegalDocType.PURCHASE)
        val rechargeTermsPath = LegalLinks.getUrl(this, LegalDocType.TERMS)
        val purchasePath = LegalLinks.getUrl(this, LegalDocType.PURCHASE)
        val rechargeFirst = getString(2131886171)
        val rechargeSecond = getString(2131886172)
        val rechargeThird = getString(2131886173)
        rechargeAgreement.setContent(
            LegalTextContent(
                rechargePrefix, rechargeTermsUrl, rechargeAnd, purchaseUrl,
                rechargeTermsPath, purchasePath, rechargeFirst, rechargeSecond, rechargeThird,
            ),
        )
        rechargeAgreement.onLinkTapped = WebPageOpener(this, this, 1)
        binding.rechargeButton.setOnClickListener(WalletClickHandler(this, 2))

        silverExchangeAdapter = SilverExchangeAdapter(WalletCallbackHandler(this, 4))
        binding.exchangeList.layoutManager = LinearLayoutManager(this)
        if (binding.exchangeList.itemDecorationCount == 0) {
            // 10 dp is converted to pixels and truncated. At a density of 2.75 that is 27.5, which
            // becomes 27.
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10.0f,
                resources.displayMetrics,
            ).toInt()
            binding.exchangeList.addItemDecoration(ItemSpacingDecoration(spacing, 5))
        }
        binding.exchangeList.adapter = silverExchangeAdapter
        binding.exchangeButton.setOnClickListener(WalletClickHandler(this, 7))

        // The collectors start before the forced refresh below, so they are already listening when
        // its results arrive.
        lifecycleScope.launch(block = ScreenDataCollector(this, null))
        lifecycleScope.launch { collectExchangeResult() }
        lifecycleScope.launch { collectSilverState() }
        lifecycleScope.launch { collectWalletBalance() }

        // The external pay banner and the recharge banner get their tap handlers here.
        // RechargeBannerUpdater runs in its own coroutine.
        binding.externalPayBanner.setOnTapAction(WalletLazyProvider(this, 1))
        binding.rechargeBanner.setOnBannerClick(WalletCallbackHandler(this, 3))
        lifecycleScope.launch { RechargeBannerUpdater(this@WalletActivity)() }

        PhaseTimer.log("network.load.kick", "force=true")
        // force=true asks for a fresh load, and loadPaymentsAccess runs next to it.
        walletVm.refresh(true)
        loadPaymentsAccess()

        // Posting to the decor view runs WalletActionRunnable(this, 0) only after the window's
        // first layout pass.
        window.decorView.post(WalletActionRunnable(this, 0))
        // Only on a fresh start, so a recreated activity keeps its restored state. Selecting index
        // 1 goes through the tab listener registered above, and the posted runnable runs after
        // that selection lays out.
        if (savedInstanceState == null && intent.getBooleanExtra("open_withdraw", false)) {
            binding.tabs.getTabAt(1)?.select()
            binding.container.post(WalletActionRunnable(this, 1))
        }
    }

    override fun onDestroy() {
        PhaseTimer.log(
            "lifecycle.destroy",
            "isFinishing=$isFinishing,changingConfigurations=$isChangingConfigurations",
        )
        super.onDestroy()
        // The finally block always clears the client and the ready flag, even when endConnection() throws and
        // the catch returns.
        try {
            billingClient?.endConnection()
        } catch (e: Exception) {
            return
        } finally {
            billingClient = null
            billingReady = false
        }
    }

    /**
     * Billing state is logged on every start, before the cooldown is cleared.
     */
    override fun onStart() {
        super.onStart()
        PhaseTimer.log(
            "lifecycle.start",
            "tab=${recentMode.name},billingReady=$billingReady,billingCooldown=$billingCooldown",
        )
        // Clearing the cooldown here lets the next startBillingConnection try again after the user
        // returns to the screen.
        if (billingCooldown != 0) {
            billingCooldown = 0
        }
        // The security state is fetched again on every start, in a coroutine bound to the
        // activity's lifecycle.
        lifecycleScope.launch { securityVm.fetchSecurity() }
        // Reached with a null job on the first start and after each onStop, so there is only ever
        // one collection.
        if (sessionJob == null) {
            val balanceFlow = BalanceManager.balanceFlow
            lastBalance = balanceFlow.value
            val handler = BalanceChangeHandler(this, null)
            sessionJob = balanceFlow.onEach(handler).launchIn(lifecycleScope)
        }
    }

    /**
     * Cancelling and clearing the job stops balance updates while the screen is hidden and lets
     * onStart subscribe again.
     */
    override fun onStop() {
        super.onStop()
        sessionJob?.cancel(null)
        sessionJob = null
    }
}
