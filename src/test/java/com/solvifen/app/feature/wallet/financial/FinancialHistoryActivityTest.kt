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
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun historyListsTheServedLedgerEntry() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FinancialHistoryActivity::class.java)
        val screen = Robolectric.buildActivity(FinancialHistoryActivity::class.java, intent).setup()
        val activity = screen.get()
        // A GIFT credit of 12345 cents: a received gift of +123.45.
        awaitUntil("the served ledger entry") { "Gift received" in texts(activity.window.decorView) }
        val amount = texts(activity.window.decorView).single { "123.45" in it }
        assertTrue(amount, "+" in amount)
        val ledger = backend.received.first { it.target.startsWith("/api/v1/financial-wallet/ledger") }
        assertEquals("Bearer wallet-token-1001", ledger.headers["authorization"])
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
