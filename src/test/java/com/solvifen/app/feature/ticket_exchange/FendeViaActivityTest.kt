/*
 * Drives the ticket exchange screen against the WalletScreens backend. It waits for a served rule
 * to show, checks that the balance was fetched, taps the first rule, waits for the confirm button
 * to enable, and confirms. The exchange request body must name rule 5, and a success toast must
 * follow. Requests are matched with single, so setUp clears the request log; otherwise an exchange
 * from an earlier test would make the lookup fail.
 */
package com.solvifen.app.feature.ticket_exchange

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.requested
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
import org.robolectric.shadows.ShadowToast

/** The ticket exchange screen as the profile menu starts it: the served rules, and an exchange of the chosen one. */
@RunWith(RobolectricTestRunner::class)
class FendeViaActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun chosenRuleIsExchangedAtTheStandIn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FendeViaActivity::class.java)
        val screen = Robolectric.buildActivity(FendeViaActivity::class.java, intent).setup()
        val activity = screen.get()
        // Rules load asynchronously. "500" showing among the screen's texts marks that they have
        // rendered.
        awaitUntil("the served rule") { "500" in texts(activity.window.decorView) }
        // The balance request must already have been made by the time the rules show.
        assertTrue(requested("/api/v1/wallet/balance"))

        val grid = activity.findViewById<RecyclerView>(R.id.ticket_exchange_rules)
        // The first child of the grid is the rule whose id, 5, the request body is expected to
        // carry.
        grid.getChildAt(0).performClick()
        val confirm = activity.findViewById<View>(R.id.ticket_exchange_action)
        // The button may enable only after the choice is processed, so the click waits for
        // isEnabled instead of firing at once.
        awaitUntil("the confirm button to enable") { confirm.isEnabled }
        confirm.performClick()
        awaitUntil("the exchange request") { requested("/api/v1/wallet/exchange-ticket") }

        // single fails if the exchange was sent zero times or more than once, so a double submit
        // is caught here.
        val body = JSONObject(backend.received.single { it.target == "/api/v1/wallet/exchange-ticket" }.body)
        assertEquals(5, body.getInt("rule_id"))
        awaitUntil("the success message") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.exchange_success) }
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
