/*
 * Runs the financial history screen under Robolectric against the wallet test backend that
 * WalletScreens starts once for the class, signing in before each test and out after it. One test
 * reads the default ledger answer and checks the amount's sign and the request's bearer header.
 * The other two pass a custom ledger through historyShowing and check that a counterparty found by
 * search is not shown on a row whose id or code differs. historyShowing waits for a leading
 * named-agency row as the sign that resolving is done, so the rows under test come after it.
 */
package com.solvifen.app.feature.wallet.financial

import android.content.Intent
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The financial history, as the wallet's financial panel starts it, listing the stand-in's ledger. */
@RunWith(RobolectricTestRunner::class)
class FinancialHistoryActivityTest {
    @Before
    fun setUp() {
        // The backend lives for the whole class, so clearing its recorded requests keeps a later
        // first{} lookup from matching a request made by an earlier test.
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun historyListsTheServedLedgerEntry() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FinancialHistoryActivity::class.java)
        // setup() drives the activity through create, start and resume, so its load starts here;
        // the checks below poll with awaitUntil instead of reading at once.
        val screen = Robolectric.buildActivity(FinancialHistoryActivity::class.java, intent).setup()
        val activity = screen.get()
        // A GIFT credit of 12345 cents: a received gift of +123.45.
        awaitUntil("the served ledger entry") { "Gift received" in texts(activity.window.decorView) }
        // single fails if the amount appears in no text or in more than one, so the sign check
        // looks at exactly one row.
        val amount = texts(activity.window.decorView).single { "123.45" in it }
        assertTrue(amount, "+" in amount)
        // The ledger path is matched by prefix because its query string may vary; the header check
        // shows the load used the signed-in session's token.
        val ledger = backend.received.first { it.target.startsWith("/api/v1/financial-wallet/ledger") }
        assertEquals("Bearer wallet-token-1001", ledger.headers["authorization"])
        screen.pause().stop().destroy()
    }

    @Test
    fun giftRowLeavesOutASearchedUserWithAnotherId() {
        // The search answers user 2002 (Omar) whatever is asked; the gift's other side is user 3003.
        val shown = historyShowing(
            """{"id":42,"user_id":1001,"direction":"credit","amount_cents":500,"available_after_cents":500,"frozen_after_cents":0,"reference_type":"GIFT","reference_id":"g42","created_at":1765800000,"meta_json":{"counterparty_user_id":3003}}""",
        )
        // Passing the shown texts as the message prints all of them when the check fails.
        assertTrue(shown.toString(), shown.none { "Omar" in it })
    }

    @Test
    fun commissionRowsLeaveOutASearchedAgencyWithAnotherIdOrCode() {
        // The search answers agency 88 (Blue Star, code BLUE) whatever is asked; the commissions
        // came from agency 77 and from agency RED.
        val shown = historyShowing(
            """{"id":43,"user_id":1001,"direction":"credit","amount_cents":500,"available_after_cents":500,"frozen_after_cents":0,"reference_type":"COMMISSION","reference_id":"c43","created_at":1765800000,"meta_json":{"counterparty_agency_id":77}}""",
            """{"id":44,"user_id":1001,"direction":"credit","amount_cents":500,"available_after_cents":500,"frozen_after_cents":0,"reference_type":"COMMISSION","reference_id":"c44","created_at":1765800000,"meta_json":{"counterparty_agency_code":"RED"}}""",
        )
        assertTrue(shown.toString(), shown.none { "Blue Star" in it })
    }

    /**
     * The history's texts once the counterparties of [entries] are resolved; a commission from the
     * named agency Sunrise goes first, so its name shows when the resolving is done.
     */
    private fun historyShowing(vararg entries: String): List<String> {
        val sunrise = """{"id":41,"user_id":1001,"direction":"credit","amount_cents":500,"available_after_cents":500,"frozen_after_cents":0,"reference_type":"COMMISSION","reference_id":"c41","created_at":1765800000,"meta_json":{"counterparty_agency_name":"Sunrise","counterparty_agency_code":"SUN"}}"""
        // The total counts the leading row as well: two entries give three items and a total of 3.
        val ledger = """{"items":[${(listOf(sunrise) + entries).joinToString(",")}],"total":${entries.size + 1}}"""
        return WalletScreens.serving("GET", "financial-wallet/ledger", ledger) {
            val intent = Intent(RuntimeEnvironment.getApplication(), FinancialHistoryActivity::class.java)
            val screen = Robolectric.buildActivity(FinancialHistoryActivity::class.java, intent).setup()
            val activity = screen.get()
            // Waiting for the first row's agency name, not just for any text, places the snapshot
            // after resolving; reading sooner could pass only because nothing had been resolved
            // yet.
            awaitUntil("the resolved counterparties") { texts(activity.window.decorView).any { "Sunrise" in it } }
            val shown = texts(activity.window.decorView)
            screen.pause().stop().destroy()
            // The block's last value is what serving returns here, and so what historyShowing
            // returns.
            shown
        }
    }

    /**
     * One backend serves every test in the class; start and stop bracket them all, while signing
     * in happens per test.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = WalletScreens.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = WalletScreens.stop()
    }
}
