/*
 * Opens a game from the Me tab's games row against a stub backend started once per class with the
 * games answers. It reads the game sheet's web view through Robolectric's shadow. Each test signs
 * in with an emptied request log, taps Dice and waits for the game_webview sheet and its first URL
 * load. One test checks the loaded URL's query and the provider-config request. The other builds a
 * two-entry history and presses back on the sheet's dialog.
 */
package app.entertainment.room

import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/** A Baishun game of the Me tab's games row (ViewActionHandler 2's other providers): the sheet asks the stand-in for the provider's config and loads the game with it. */
@RunWith(RobolectricTestRunner::class)
class BaishunGameSheetTest {

    @Before
    fun setUp() {
        // The log is cleared before sign-in, so only this test's requests are seen.
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun sheetLoadsTheGameWithTheServedConfig() {
        // tap returns the fragment whose child fragment manager holds the sheet.
        val me = MeTabGames.tap("Dice")
        awaitUntil("the sheet") { me.childFragmentManager.findFragmentByTag("game_webview")?.view != null }
        val webView = me.childFragmentManager.findFragmentByTag("game_webview")!!.requireView().findViewById<WebView>(R.id.rebate_wv)
        awaitUntil("the game load") { shadowOf(webView).lastLoadedUrl != null }

        val url = shadowOf(webView).lastLoadedUrl
        // The URL's query carries values from the served config together with user 1001 and a room
        // id of 0. The URL itself is passed as the message, so a failure shows it.
        assertTrue(url, url.startsWith("https://games.example/dice?appChannel=main&appId=a1&userId=1001&code=c-9&roomId=0"))
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/games/provider-config?provider=baishun") })
    }

    @Test
    fun backAfterAMoveWithinTheGamePageGoesBackInThePage() {
        val me = MeTabGames.tap("Dice")
        awaitUntil("the sheet") { me.childFragmentManager.findFragmentByTag("game_webview")?.view != null }
        val sheet = me.childFragmentManager.findFragmentByTag("game_webview") as BaishunGameSheet
        val web = shadowOf(sheet.requireView().findViewById<WebView>(R.id.rebate_wv))
        awaitUntil("the game load") { web.lastLoadedUrl != null }
        // Two history entries give the page somewhere to go back to. Without them, back would have
        // no page step to take.
        web.pushEntryToHistory(web.lastLoadedUrl)
        web.pushEntryToHistory("https://games.example/dice/table")
        // Back pressed while the sheet shows goes to the sheet's window.
        val dialog = sheet.requireDialog()
        // Both halves of the key press are sent, since a back press is handled on key up.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) dialog.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        // Idling the main looper runs any work the key press posted before the checks below.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, web.goBackInvocations)
        // One goBack call with the dialog still showing means the press went back within the page
        // and did not close the sheet.
        assertTrue(dialog.isShowing)
    }

    /**
     * The games backend is started once for the class and stopped after its last test.
     */
    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("games")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
