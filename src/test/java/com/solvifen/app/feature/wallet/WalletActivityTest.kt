package com.solvifen.app.feature.wallet

import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The wallet screen of a signed-in user, as the VIP centre starts it, against the stand-in's balance and recharge rules. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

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
        val balance = backend.received.first { it.target.startsWith("/api/v1/wallet/balance?") }
        assertEquals("/api/v1/wallet/balance?user_id=1001", balance.target)
        assertEquals("Bearer wallet-token-1001", balance.headers["authorization"])
        screen.pause().stop().destroy()
    }

    @Test
    fun rechargeWithoutPlayBillingBuysNothing() {
        val screen = open()
        val wallet = screen.get()
        val rules: RecyclerView = wallet.binding.rechargeList
        awaitUntil("the served recharge rule") { rules.childCount > 0 }
        rules.getChildAt(0).performClick()
        assertEquals(11, wallet.selectedAmountId)

        wallet.binding.rechargeButton.performClick()
        // The device has no Play Store: billing never gets ready, the purchase is not started and
        // the rule waits for a later connection.
        assertEquals(wallet.getString(2131890351), ShadowToast.getTextOfLatestToast())
        assertFalse(wallet.billingReady)
        assertEquals(11, wallet.pendingRuleId)
        assertFalse(backend.received.any { it.target.startsWith("/api/v1/payments/google/confirm") })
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
