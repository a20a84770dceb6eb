/*
 * Opens the diamond history screen under Robolectric against the wallet test backend, signing in
 * per test. It checks that the served record shows its gift label, a balance and a spent amount,
 * and that the records request names the signed-in user and a page of 30.
 */
package com.solvifen.app.feature.wallet.history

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

/** The diamond history, as the wallet's history button starts it, listing the stand-in's record. */
@RunWith(RobolectricTestRunner::class)
class WalletDiamondHistoryActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun historyListsTheServedRecord() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WalletDiamondHistoryActivity::class.java)
        val screen = Robolectric.buildActivity(WalletDiamondHistoryActivity::class.java, intent).setup()
        val activity = screen.get()
        // The memo "Gift send room=12" is a sent gift: its label, the balance after and the spent 300.
        val giftSent = activity.getString(2131887678)
        awaitUntil("the served record") { giftSent in texts(activity.window.decorView) }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), "2.045" in shown)
        // The amount is built from a resource string that takes a sign and a number, filled here
        // with a minus and 300, so it matches the row's exact formatting.
        assertTrue(shown.toString(), activity.getString(2131886640, "-", "300") in shown)
        val records = backend.received.first { it.target.startsWith("/api/v1/wallet/records") }
        // The query carries the signed-in session's user id; a different target would show the
        // load ran without it.
        assertEquals("/api/v1/wallet/records?user_id=1001&limit=30", records.target)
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
