/*
 * Drives the wallet screen through Robolectric against a backend that answers from stored JSON
 * files and records every request it gets. Each test clears the recorded requests, signs in user
 * 1001, builds the activity from the wallet's own intent and then waits with awaitUntil, which
 * idles the main looper, until served data shows on screen. Only then does it tap views and check
 * what was requested or shown. The backend runs once for the whole class, so the per-test clear is
 * what keeps lookups such as single or first limited to the current test. A test store replaces
 * Play billing when a purchase has to go through.
 */
package com.solvifen.app.feature.wallet

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wallet2.WalletCallbacks
import app.withdraw.ChatFragment
import com.android.billingclient.api.*
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The wallet screen of a signed-in user, as the profile menu opens it, against the stand-in's answers. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {
    @Before
    fun setUp() {
        // Requests from earlier tests would otherwise break the single and first lookups below.
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    /**
     * Only the held session preferences are dropped, so the next sign-in starts from an empty
     * store.
     */
    @After
    fun tearDown() = WalletScreens.signOut()

    /**
     * setup takes the activity through create, start and resume, so background loads have already
     * begun when a test gets it.
     */
    private fun open() = Robolectric.buildActivity(
        WalletActivity::class.java,
        WalletActivity.createWalletIntent(RuntimeEnvironment.getApplication()),
    ).setup()

    @Test
    fun walletShowsTheServedBalance() {
        val screen = open()
        val wallet = screen.get()
        // 2345 diamonds, grouped with '.'.
        awaitUntil("the served balance") { "2.345" in texts(wallet.window.decorView) }
        // The query string is kept, so the exact comparison below also checks that user_id is the
        // only parameter sent.
        val balance = backend.received.first { it.target.startsWith("/api/v1/wallet/balance?") }
        assertEquals("/api/v1/wallet/balance?user_id=1001", balance.target)
        // Header names are looked up in lowercase.
        assertEquals("Bearer wallet-token-1001", balance.headers["authorization"])
        screen.pause().stop().destroy()
    }

    @Test
    fun rechargeWithoutPlayBillingBuysNothing() {
        val screen = open()
        val wallet = screen.get()
        val rules: RecyclerView = wallet.binding.rechargeList
        awaitUntil("the served recharge rule") { rules.childCount > 0 }
        // The first served rule carries id 11, and a row tap makes it the selected amount.
        rules.getChildAt(0).performClick()
        assertEquals(11, wallet.selectedAmountId)

        wallet.binding.rechargeButton.performClick()
        // The device has no Play Store: billing never gets ready, the purchase is not started and
        // the rule waits for a later connection.
        assertEquals(wallet.getString(2131890351), ShadowToast.getTextOfLatestToast())
        assertFalse(wallet.billingReady)
        assertEquals(11, wallet.pendingRuleId)
        // With no confirm call, nothing reached the server as bought.
        assertFalse(backend.received.any { it.target.startsWith("/api/v1/payments/google/confirm") })
        screen.pause().stop().destroy()
    }

    @Test
    fun pullToRefreshReloadsTheBalance() {
        val screen = open()
        val wallet = screen.get()
        awaitUntil("the served balance") { "2.345" in texts(wallet.window.decorView) }
        // Cleared after the first load, so requested below can only match the reload.
        backend.received.clear()
        val layout = wallet.binding.refreshLayout
        // A touch down at y=10 followed by moves to 200 and 900 is a downward drag of 890 pixels,
        // which the layout reads as a pull to refresh.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            // x stays at 100, and the down and event times and the meta state are all 0.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // Both conditions are needed: the reload request was sent and the spinner has stopped
        // again.
        awaitUntil("the reload") { WalletScreens.requested("/api/v1/wallet/balance") && !layout.isRefreshing }
        screen.pause().stop().destroy()
    }

    @Test
    fun rechargeBannerOpensItsPage() {
        val screen = open()
        val wallet = screen.get()
        // The pager keeps its pages in an inner RecyclerView, which is its first child.
        val pages = wallet.binding.rechargeBanner.pager.getChildAt(0) as RecyclerView
        awaitUntil("the served banner") { pages.childCount > 0 }
        pages.getChildAt(0).performClick()
        // nextStartedActivity removes the intent it returns, so each check sees only the latest
        // start.
        val next = shadowOf(wallet).nextStartedActivity
        assertEquals(SettingsWebViewActivity::class.java.name, next.component?.className)
        assertEquals("https://pay.example/promo", next.getStringExtra("url"))
        screen.pause().stop().destroy()
    }

    @Test
    fun agreementLinksOpenTheirDocuments() {
        val screen = open()
        val wallet = screen.get()
        // The recharge agreement names the purchase agreement, the financial tab's the financial one.
        for ((legal, title) in listOf(wallet.binding.rechargeLegal to "Purchase Agreement", wallet.financialBinding.legal to "Financial Agreement")) {
            val label = legal.findViewById<TextView>(R.id.agreement_text)
            val text = label.text as Spanned
            // single fails when no span, or more than one span, covers the title; onClick is
            // called directly, without a touch event.
            text.getSpans(0, text.length, ClickableSpan::class.java)
                .single { title in text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)) }
                .onClick(label)
            val next = shadowOf(wallet).nextStartedActivity
            assertEquals(SettingsWebViewActivity::class.java.name, next.component?.className)
            assertEquals(title, next.getStringExtra("title"))
        }
        screen.pause().stop().destroy()
    }

    @Test
    fun financialTabListsTheLedgerAndARowOpensItsDetail() {
        val screen = open()
        val wallet = screen.get()
        // Tab index 1 is the financial tab.
        wallet.binding.tabs.getTabAt(1)!!.select()
        val recent = wallet.financialBinding.recentList
        // Waiting on the balance of 250.0 as well as the row means both the ledger and the balance
        // have arrived.
        awaitUntil("the served ledger entry") { recent.childCount > 0 && wallet.fudBalance == 250.0 }
        assertTrue(WalletScreens.requested("/api/v1/financial-wallet/ledger"))
        recent.getChildAt(0).performClick()
        awaitUntil("the entry's detail") { wallet.supportFragmentManager.findFragmentByTag("FUDTransactionDetailBottomSheet") != null }
        screen.pause().stop().destroy()
    }

    @Test
    fun fudIsTransferredToTheFoundUser() {
        val screen = open()
        val wallet = screen.get()
        wallet.binding.tabs.getTabAt(1)!!.select()
        // 25000 cents is the 250.0 balance, the most that can be sent; the form is waited on until
        // it holds this value.
        awaitUntil("the FUD balance") { wallet.transferViewModel.value.maxCents == 25000 }
        wallet.financialBinding.primaryButton.performClick()
        // A non-null binding means the sheet's view has been created, so its inputs can be used.
        awaitUntil("the transfer sheet") { (wallet.supportFragmentManager.findFragmentByTag("FUDTransferBottomSheetDialogFragment") as ChatFragment?)?.binding != null }
        val sheet = wallet.supportFragmentManager.findFragmentByTag("FUDTransferBottomSheetDialogFragment") as ChatFragment
        val b = sheet.binding!!
        b.rowD.performClick()
        b.searchInput.setText("Omar")
        // The search runs in the background, and the result row only appears after the answer
        // comes back.
        awaitUntil("the found user") { ScreenRun.label(b.flipper, "Omar") != null }
        ScreenRun.tapText(b.flipper, "Omar")
        b.amountInput.setText("10")
        b.userBadge.performClick()
        // Child 3 is the flipper's fourth step, the one that shows the result.
        awaitUntil("the result step") { b.flipper.displayedChild == 3 }
        // An amount of 10 is sent as 10 × 100 = 1000 cents, and the found user is id 2002.
        val post = backend.received.single { it.method == "POST" && it.target == "/api/v1/financial-wallet/transfers" }
        // The body is passed as the message, so a failure shows what was actually posted.
        assertTrue(post.body, "\"target_user_id\":2002" in post.body && "\"amount_cents\":1000" in post.body)
        screen.pause().stop().destroy()
    }

    @Test
    fun playPurchaseIsConfirmedAndTheNewBalanceShown() {
        val screen = open()
        val wallet = screen.get()
        awaitUntil("the served recharge rule") { wallet.binding.rechargeList.childCount > 0 }
        // The screen's own client found no Play Store; the test's store takes its place, and the
        // user comes back to the screen (which lets billing connect again).
        val store = TestPlayStore()
        // The client is swapped before the restart, so the connection made on resume goes through
        // the test store.
        wallet.billingClient = store
        screen.pause().stop().restart().resume()
        wallet.binding.rechargeList.getChildAt(0).performClick()
        wallet.binding.rechargeButton.performClick()
        awaitUntil("the purchase flow") { store.launched.isNotEmpty() }
        // The selected rule maps to the product diamonds_60, which the screen keeps while the flow
        // is open.
        assertEquals("diamonds_60", wallet.pendingProductId)
        awaitUntil("the served balance") { "2.345" in texts(wallet.binding.balance.amount) }

        // The user pays: Play tells the listener the screen registers (WalletCallbacks) of the bought
        // purchase, and the server's balance holds the added diamonds from then on.
        WalletScreens.serving("GET", "wallet/balance", """{"user_id":1001,"coin":40,"diamonds":2411,"ticket":70,"silver_coin":60}""") {
            // The order id, product and purchase token here are the values the confirm request
            // must carry; the signature is empty.
            val bought = Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"diamonds_60\",\"purchaseState\":0,\"purchaseToken\":\"play-token-1\",\"acknowledged\":false}", "")
            // An OK result is sent straight to the registered listener, the same way a finished
            // payment would be reported.
            WalletCallbacks(wallet).onPurchasesUpdated(store.ok, listOf(bought))
            awaitUntil("the confirmation") { WalletScreens.requested("/api/v1/payments/google/confirm") }
            val confirm = backend.received.single { it.target == "/api/v1/payments/google/confirm" }
            assertTrue(confirm.body, "\"product_id\":\"diamonds_60\"" in confirm.body && "\"purchase_token\":\"play-token-1\"" in confirm.body)
            // The confirm's new balance, 2411 diamonds.
            awaitUntil("the new balance") { "2.411" in texts(wallet.binding.balance.amount) }
        }
        // The toast names 66 diamonds, the 2411 − 2345 gained.
        assertEquals(wallet.getString(R.string.fud_in_app_billing_purchase_success, "66"), ShadowToast.getTextOfLatestToast())
        // The purchase flow was launched once only, and confirming did not start it again.
        assertEquals(1, store.launched.size)
        screen.pause().stop().destroy()
    }

    /**
     * A Play Store of the test's own: it connects and knows the rule's product, each on a later turn of
     * the main thread as the store answers; a launched purchase flow is recorded and bought nothing.
     */
    private class TestPlayStore : BillingClient() {
        /**
         * One OK result is shared by every call, and the test also passes it in as the purchase
         * update's result.
         */
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

        /** The purchase flows the screen launched. */
        val launched = mutableListOf<BillingFlowParams>()
        /**
         * Posting to the main looper delays each answer until the looper is next idled, as
         * awaitUntil does, so the answers arrive asynchronously.
         */
        private fun later(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)
        /**
         * ProductDetails has no public constructor, so reflection builds one from JSON for
         * diamonds_60; this is the product that the details query returns.
         */
        private val product = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("{\"productId\":\"diamonds_60\",\"type\":\"inapp\",\"title\":\"Pack 60\",\"name\":\"Pack 60\",\"description\":\"\"}")

        /**
         * .let { } drops the Boolean that Handler.post returns, so the override returns Unit.
         */
        override fun startConnection(listener: BillingClientStateListener) = later { listener.onBillingSetupFinished(ok) }.let { }
        /**
         * The store always reports itself ready and connected, so the screen never waits for a
         * connection before launching.
         */
        override fun isReady() = true
        override fun getConnectionState() = BillingClient.ConnectionState.CONNECTED
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
            later { listener.onProductDetailsResponse(ok, listOf(product)) }.let { }
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            later { listener.onQueryPurchasesResponse(ok, emptyList()) }.let { }
        /**
         * Nothing is shown and no purchase update follows; the test delivers that update itself.
         */
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            launched += params
            return ok
        }
        /**
         * The acknowledgement is answered at once, on the calling thread.
         */
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) = listener.onAcknowledgePurchaseResponse(ok)
        override fun endConnection() = Unit

        /**
         * The remaining overrides only fill in BillingClient's abstract members: they return OK or
         * do nothing, and never call their listeners.
         */
        override fun isFeatureSupported(feature: String) = ok
        override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener) = ok
        override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener) = ok
        override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) = ok
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = Unit
        override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) = Unit
        override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) = Unit
        override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) = Unit
        override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) = Unit
        override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) = Unit
        override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) = Unit
        override fun queryPurchaseHistoryAsync(type: String, listener: PurchaseHistoryResponseListener) = Unit
        override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) = Unit
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = Unit
    }

    companion object {
        /**
         * One backend serves every test in the class.
         */
        @BeforeClass
        @JvmStatic
        fun startBackend() = WalletScreens.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = WalletScreens.stop()
    }
}
