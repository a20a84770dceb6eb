/*
 * Opens RechargeAgencyWalletActivity against the backend that WalletScreens starts once for the
 * class; each test signs in before it runs and signs out after. Both tests wait for the served
 * agency, tap the wallet fragment's secondary button to show the sheet tagged
 * "RechargeAgencyConvertBottomSheet", a MoneyViewModel, then enter 10, continue and confirm. The
 * first test checks the request's amount in cents and the toast. The second checks that confirm is
 * disabled while the request is in flight and that the sheet reaches its SUCCESS step with the
 * matching summary. Entering 10 becomes 1000 cents, which the served conversion turns into 100,000
 * diamonds.
 */
package app.recharge.agency

import android.content.Intent
import android.widget.EditText
import app.agency.DateFormats
import com.solvifen.app.R
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyWalletActivity
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.texts
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The agency's FUD-to-diamonds convert sheet, as the agency wallet's convert button opens it: the served quote, and a conversion at the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MoneyViewModelTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun convertSheetConvertsTheEnteredAmount() {
        val context = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RechargeAgencyWalletActivity::class.java, Intent(context, RechargeAgencyWalletActivity::class.java)).setup()
        val activity = screen.get()
        // The agency name appearing anywhere in the window shows the served wallet has loaded
        // before its button is used.
        awaitUntil("the served agency") { "Harbor Agency" in texts(activity.window.decorView) }
        // single: the activity must host exactly one wallet fragment.
        val wallet = activity.supportFragmentManager.fragments.filterIsInstance<RechargeAgencyWalletFragment>().single()
        wallet.binding!!.secondaryButton.performClick()
        // The sheet belongs to the wallet fragment, so it is looked up in childFragmentManager,
        // not the activity's; the nullable cast gives null until it is added.
        awaitUntil("the convert sheet") { (wallet.childFragmentManager.findFragmentByTag("RechargeAgencyConvertBottomSheet") as MoneyViewModel?)?.view != null }
        val sheet = wallet.childFragmentManager.findFragmentByTag("RechargeAgencyConvertBottomSheet") as MoneyViewModel
        val view = sheet.requireView()
        // The quote's 2500 FUD cents available.
        val available = activity.getString(2131888894, DateFormats.formatCents(2500))
        // Waits until the balance line shows the formatted 2500 cents, so the quote has arrived
        // before an amount is typed.
        awaitUntil("the served quote") { view.findViewById<android.widget.TextView>(R.id.convert_balance).text.toString() == available }

        view.findViewById<EditText>(R.id.convert_amount_input).setText("10")
        val next = view.findViewById<android.view.View>(R.id.convert_continue)
        // 10 (1000 cents) is within the 2500 cents available, so continue is enabled.
        assertEquals(true, next.isEnabled)
        next.performClick()
        view.findViewById<android.view.View>(R.id.convert_confirm).performClick()
        awaitUntil("the conversion") { backend.received.any { it.target == "/api/v1/recharge-agency/stock/convert" } }
        // The request carries cents: 10 × 100 = 1000 in amount_cents.
        assertEquals(1000, JSONObject(backend.received.single { it.target == "/api/v1/recharge-agency/stock/convert" }.body).getInt("amount_cents"))
        // The agency wallet tells the converted 100,000 diamonds for 10.00 FUD.
        val told = activity.getString(R.string.convert_sheet_converted, DateFormats.formatAmount(100000), DateFormats.formatCents(1000))
        // The toast is compared as full text, built with the same formatters for 100,000 and 1000
        // cents.
        awaitUntil("the conversion's message") { ShadowToast.getTextOfLatestToast() == told }
        screen.pause().stop().destroy()
    }

    @Test
    fun aConfirmedConversionShowsItsResultStep() {
        val context = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RechargeAgencyWalletActivity::class.java, Intent(context, RechargeAgencyWalletActivity::class.java)).setup()
        val activity = screen.get()
        awaitUntil("the served agency") { "Harbor Agency" in texts(activity.window.decorView) }
        val wallet = activity.supportFragmentManager.fragments.filterIsInstance<RechargeAgencyWalletFragment>().single()
        wallet.binding!!.secondaryButton.performClick()
        awaitUntil("the convert sheet") { (wallet.childFragmentManager.findFragmentByTag("RechargeAgencyConvertBottomSheet") as MoneyViewModel?)?.view != null }
        val view = (wallet.childFragmentManager.findFragmentByTag("RechargeAgencyConvertBottomSheet") as MoneyViewModel).requireView()
        // This test waits only for the balance to leave its "…" placeholder, whatever value it
        // then shows.
        awaitUntil("the served quote") { view.findViewById<android.widget.TextView>(R.id.convert_balance).text.toString() != "…" }

        view.findViewById<EditText>(R.id.convert_amount_input).setText("10")
        view.findViewById<android.view.View>(R.id.convert_continue).performClick()
        val confirm = view.findViewById<android.view.View>(R.id.convert_confirm)
        confirm.performClick()
        // While the conversion is in flight the confirm button takes no second tap.
        assertEquals(false, confirm.isEnabled)
        val steps = view.findViewById<android.widget.ViewFlipper>(R.id.convert_steps)
        // The flipper's children follow ConvertStep's order, so the SUCCESS ordinal is the index
        // of the result page.
        awaitUntil("the result step") { steps.displayedChild == ConvertStep.SUCCESS.ordinal }
        // The summary takes the same two values as the first test's toast: 100,000 diamonds and
        // 1000 cents.
        val summary = activity.getString(2131888911, DateFormats.formatAmount(100000), DateFormats.formatCents(1000))
        assertEquals(summary, view.findViewById<android.widget.TextView>(R.id.convert_result_summary).text.toString())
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
