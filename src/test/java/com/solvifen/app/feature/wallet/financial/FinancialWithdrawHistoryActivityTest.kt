/*
 * Drives the withdrawal history screen and its detail sheet under Robolectric against the wallet
 * test backend, signing in and clearing recorded requests before each test. The first test checks
 * the paged list request, its bearer header, the hiding of the loading overlay, and a row tap
 * opening the sheet tagged WithdrawDetailBottomSheet. The second has the list answer with a 500
 * and checks that the failure neither crashes the thread nor leaves the overlay up. The third goes
 * through DeepLinkRouterActivity with a withdrawal id and expects the screen to fetch that id and
 * open its detail without a tap.
 */
package com.solvifen.app.feature.wallet.financial

import android.content.Intent
import android.net.Uri
import android.view.View
import com.solvifen.app.feature.deeplink.DeepLinkRouterActivity
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.requested
import com.solvifen.app.feature.wallet.WalletScreens.serving
import com.solvifen.app.feature.wallet.WalletScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The withdrawal history, as its deep link opens it, listing the stand-in's withdrawal; a row tap opens its detail. */
@RunWith(RobolectricTestRunner::class)
class FinancialWithdrawHistoryActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun historyListsTheServedWithdrawalAndOpensItsDetail() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FinancialWithdrawHistoryActivity::class.java)
        val screen = Robolectric.buildActivity(FinancialWithdrawHistoryActivity::class.java, intent).setup()
        val activity = screen.get()
        // 5100 cents debited in all.
        val amount = activity.getString(2131890648, "51.00")
        awaitUntil("the served withdrawal") { amount in texts(activity.window.decorView) }
        val list = backend.received.first { it.target.startsWith("/api/v1/financial-wallet/withdrawals") }
        // The exact target pins the first page: 30 rows from offset 0.
        assertEquals("/api/v1/financial-wallet/withdrawals?limit=30&offset=0", list.target)
        assertEquals("Bearer wallet-token-1001", list.headers["authorization"])
        // The first load takes down the loading overlay.
        assertEquals(View.GONE, activity.binding.content.primary.visibility)

        // The list's first child is the served withdrawal's row, and clicking it is what opens the
        // sheet.
        activity.tableBinder.recyclerView.getChildAt(0).performClick()
        // The sheet's fragment is added asynchronously, so it is polled for by tag before its view
        // is checked.
        awaitUntil("the withdrawal detail") { activity.supportFragmentManager.findFragmentByTag("WithdrawDetailBottomSheet") != null }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("WithdrawDetailBottomSheet")!!.view)
        screen.pause().stop().destroy()
    }

    @Test
    fun aFailedLoadTakesDownTheOverlayAndKeepsTheScreen(): Unit = serving("GET", "financial-wallet/withdrawals", """{"detail":"unavailable"}""", 500) {
        // An exception that leaves the screen's coroutine would end the app on a device.
        val crashes = mutableListOf<Throwable>()
        // The handler is set on the test thread, which runs the main looper under Robolectric, so
        // an error escaping the screen's main-thread coroutine is collected in crashes.
        Thread.currentThread().setUncaughtExceptionHandler { _, error -> crashes += error }
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), FinancialWithdrawHistoryActivity::class.java)
            val screen = Robolectric.buildActivity(FinancialWithdrawHistoryActivity::class.java, intent).setup()
            val activity = screen.get()
            // The overlay going away shows that the failure path still ends the loading state.
            awaitUntil("the failed load to end") { activity.binding.content.primary.visibility == View.GONE }
            assertTrue(requested("/api/v1/financial-wallet/withdrawals"))
            screen.pause().stop().destroy()
        } finally {
            // The finally block resets the handler even when an assertion above throws, so later
            // tests do not record into this list.
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        // Comparing with an empty list puts any recorded error in the failure message.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun deepLinkToOneWithdrawalOpensItsDetail() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://wallet/withdrawals/61"))
        val router = Robolectric.buildActivity(DeepLinkRouterActivity::class.java, link).setup()
        // The router only forwards: its next started intent must target the history screen, and
        // that same intent is handed to the screen below so the linked id travels with it.
        val next = shadowOf(router.get()).nextStartedActivity
        assertEquals(FinancialWithdrawHistoryActivity::class.java.name, next.component?.className)

        val screen = Robolectric.buildActivity(FinancialWithdrawHistoryActivity::class.java, next).setup()
        val activity = screen.get()
        awaitUntil("the withdrawal detail") { activity.supportFragmentManager.findFragmentByTag("WithdrawDetailBottomSheet")?.view != null }
        // The request path ends in the linked id, which shows the screen fetched that withdrawal
        // itself.
        assertTrue(requested("/api/v1/financial-wallet/withdrawals/61"))
        assertTrue("W-61" in texts(activity.supportFragmentManager.findFragmentByTag("WithdrawDetailBottomSheet")!!.requireView()))
        screen.pause().stop().destroy()
        router.pause().stop().destroy()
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
