/*
 * Opens the ticket exchange history screen against the WalletScreens backend and checks how the
 * served exchange is shown and how the list was requested. It waits for the row's label, then
 * checks the gained amount formatted through coins_three_args and the balance after the exchange.
 * Last it checks the request's query and its token. setUp clears the backend log and signs in, and
 * the class-level hooks start and stop the shared backend.
 */
package com.solvifen.app.feature.ticket_exchange.history

import android.content.Intent
import com.solvifen.app.R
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

/** The ticket exchange history, as the exchange screen's history button starts it, listing the stand-in's exchange. */
@RunWith(RobolectricTestRunner::class)
class FendeViaHistoryActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun historyListsTheServedExchange() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FendeViaHistoryActivity::class.java)
        val screen = Robolectric.buildActivity(FendeViaHistoryActivity::class.java, intent).setup()
        val activity = screen.get()
        // The row's label comes from a string resource, so the wait follows its text in any
        // locale.
        awaitUntil("the served exchange") { activity.getString(R.string.use_ticket_to_exchange_diamonds) in texts(activity.window.decorView) }
        // The texts are collected once after the wait, so both assertions and their failure
        // messages use the same snapshot.
        val shown = texts(activity.window.decorView)
        // 500 diamonds gained for 50 tickets, 2845 diamonds after.
        assertTrue(shown.toString(), activity.getString(R.string.coins_three_args, "+", "500") in shown)
        // The balance after the exchange, 2845, must appear as "2.845", so the screen groups
        // thousands with a dot, not a comma.
        assertTrue(shown.toString(), "2.845" in shown)
        val history = backend.received.first { it.target.startsWith("/api/v1/wallet/ticket-exchange-history") }
        // The startsWith lookup finds the request, and this exact match pins its query to limit=30
        // with no other parameter.
        assertEquals("/api/v1/wallet/ticket-exchange-history?limit=30", history.target)
        // The authorization header must carry the signed-in wallet user's bearer token.
        assertEquals("Bearer wallet-token-1001", history.headers["authorization"])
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
