/*
 * Follows a recharge from the wallet screen to the recharge web page and back under Robolectric.
 * The wallet first shows its external pay banner once a recharge link arrives. A click asks the
 * backend for an app link and starts the page with it as the url extra. The test marks the device
 * online through connectivity shadows before building the page. It then calls the page's
 * registered JavaScript bridge as the page's script would, and expects the activity to finish with
 * RESULT_OK and the diamond count in its result.
 */
package com.solvifen.app.feature.wallet.recharge

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
import com.solvifen.app.feature.wallet.WalletScreens.requested
import app.recharge.RechargeJsBridge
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The recharge page as the wallet's external pay banner opens it: the served payment link, and the page's outcome handed back. */
@RunWith(RobolectricTestRunner::class)
class RechargeWebViewActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = WalletScreens.signOut()

    @Test
    fun bannerOpensTheServedLinkAndTheCompletedPaymentIsHandedBack() {
        val context = RuntimeEnvironment.getApplication()
        val wallet = Robolectric.buildActivity(WalletActivity::class.java, WalletActivity.createWalletIntent(context)).setup()
        val banner = wallet.get().binding.externalPayBanner
        // The banner shows once the payments access has given the recharge link.
        awaitUntil("the served recharge link") { wallet.get().externalPayUrl == "https://checkout.stripe.com/c/pay/fallback" }
        assertEquals(View.VISIBLE, banner.visibility)
        banner.performClick()
        // Both conditions are needed, because the request alone does not mean the page has been
        // started, and peeking leaves the intent in place for the next line to take.
        awaitUntil("the recharge page to start") { requested("/api/v1/external-recharge/app-link") && shadowOf(wallet.get()).peekNextStartedActivity() != null }
        val intent = shadowOf(wallet.get()).nextStartedActivity
        // This url differs from the link the wallet first held, so the page is started with the
        // link returned by the click's request.
        assertEquals("https://checkout.stripe.com/c/pay/cs_77", intent.getStringExtra("url"))

        // The device is online.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Internet and validated capabilities are attached to the active network before the page
        // is created, so the page sees a usable connection when it starts.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

        val page = Robolectric.buildActivity(RechargeWebViewActivity::class.java, intent).setup()
        val activity = page.get()
        val web = shadowOf(activity.binding.webView)
        // lastLoadedUrl shows the web view loaded exactly the url extra.
        assertEquals("https://checkout.stripe.com/c/pay/cs_77", web.lastLoadedUrl)
        assertEquals(intent.getStringExtra("title"), activity.binding.titleText.text.toString())

        // The page's script reports the completed payment through the bridge the activity registered.
        (web.getJavascriptInterface("AndroidRecharge") as RechargeJsBridge)
            .onRechargeEvent("""{"type":"recharge.completed","diamonds":60,"credited_balance":2405,"notice_sn":"n-1"}""")
        // Finishing may follow the event only after posted work has run, so it is awaited instead
        // of asserted at once.
        awaitUntil("the page to finish") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The default of 0 makes a missing extra fail the equality check instead of passing
        // silently.
        assertEquals(60, shadowOf(activity).resultIntent.getIntExtra("recharge.diamonds", 0))
        assertTrue(activity.finished)
        page.pause().stop().destroy()
        wallet.pause().stop().destroy()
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
