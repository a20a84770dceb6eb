/*
 * Runs a whole diamond sale on the agency wallet screen against the shared backend. Once the
 * wallet is served, its primary button opens the sell sheet as a child fragment. The test then
 * searches a user, picks the first row and confirms an amount. Last, it checks the posted sale and
 * the balance that the result step shows. The backend is started once for the class and its
 * request log is cleared before each test, so a single match on a path means this test made that
 * request exactly once.
 */
package app.recharge.agency

import android.content.Intent
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyWalletActivity
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.texts
import org.json.JSONObject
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

/** The agency's diamond sale sheet, as the agency wallet's sell button opens it: a served user found, and a sale to them at the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RechargeAgencyFragmentTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun sellSheetSellsToTheFoundUser() {
        val context = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RechargeAgencyWalletActivity::class.java, Intent(context, RechargeAgencyWalletActivity::class.java)).setup()
        val activity = screen.get()
        // Waits for both the agency name and its 8,800 balance, so the wallet has bound its served
        // data before its button is clicked.
        awaitUntil("the served agency") { texts(activity.window.decorView).let { "Harbor Agency" in it && "8,800" in it } }
        val wallet = activity.supportFragmentManager.fragments.filterIsInstance<RechargeAgencyWalletFragment>().single()
        wallet.binding!!.primaryButton.performClick()
        // The sheet is added to the child fragment manager asynchronously; waiting for its
        // binding, not just its tag, ensures its views exist before they are touched.
        awaitUntil("the sell sheet") { (wallet.childFragmentManager.findFragmentByTag("RechargeAgencySellFlowBottomSheet") as RechargeAgencyFragment?)?.binding != null }
        val sheet = wallet.childFragmentManager.findFragmentByTag("RechargeAgencySellFlowBottomSheet") as RechargeAgencyFragment
        val b = sheet.binding!!

        b.stepUser.panel.setText("Omar")
        awaitUntil("the served user") { b.stepUser.list.childCount > 0 }
        // Typing the name alone must send the search, with the query and a limit of 10 in the
        // exact form checked here.
        assertTrue(backend.received.any { it.target == "/api/v1/recharge-agency/users/search?q=Omar&limit=10" })
        b.stepUser.list.getChildAt(0).performClick()
        b.stepAmount.amountInput.setText("300")
        assertTrue(b.stepAmount.confirmButton.isEnabled)
        b.stepAmount.confirmButton.performClick()
        // saleResponse being set marks the end of the sale's round trip, so the posted body and
        // the result step are read only after it.
        awaitUntil("the sale's result") { sheet.saleResponse != null }
        val sale = JSONObject(backend.received.single { it.target == "/api/v1/recharge-agency/sales" }.body)
        // The first row picked above is sent by its user id, 2002, together with the typed 300
        // diamonds; 8,800 minus 300 gives the balance checked next.
        assertEquals(2002, sale.getInt("user_id"))
        assertEquals(300, sale.getInt("diamonds"))
        // The agency's 8,500 diamonds after the sale.
        assertEquals("8,500", b.stepResult.balanceAfterText.text.toString())
        screen.pause().stop().destroy()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = WalletScreens.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = WalletScreens.stop()
    }
}
