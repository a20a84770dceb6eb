package app.entertainment.room

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.StubBackend

/**
 * The web games of the Me tab's games row, each opened by its provider's sheet: fudo (GameWebFragment) and leadercc
 * (GameWebFragment2); the row's games access is checked again only once its window has passed.
 */
@RunWith(RobolectricTestRunner::class)
class GameWebFragmentTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun fudoGameOpensItsSheetWithTheGameUrl() {
        val sheet = MeTabGames.tap("Carrom").childFragmentManager.findFragmentByTag("fudo_game_webview") as GameWebFragment
        assertEquals("https://games.example/carrom?room=0", shadowOf(sheet.binding!!.display).lastLoadedUrl)
        assertEquals(View.GONE, sheet.binding!!.errorBox.visibility)
        assertTrue(backend.received.any { it.target == "/api/v1/games/access" })
    }

    @Test
    fun fudoGameWithoutUrlShowsTheErrorAndLoadsNothing() {
        val sheet = MeTabGames.tap("Pool").childFragmentManager.findFragmentByTag("fudo_game_webview") as GameWebFragment
        assertNull(shadowOf(sheet.binding!!.display).lastLoadedUrl)
        assertEquals(View.VISIBLE, sheet.binding!!.errorBox.visibility)
        assertEquals(sheet.getString(R.string.games_error_no_url), sheet.binding!!.errorText.text.toString())
    }

    @Test
    fun leaderccGameLoadsWithTheServedIdentity() {
        val sheet = MeTabGames.tap("Domino").childFragmentManager.findFragmentByTag("leadercc_game_webview") as GameWebFragment2
        awaitUntil("the game load") { shadowOf(sheet.binding!!.webView).lastLoadedUrl != null }
        val url = shadowOf(sheet.binding!!.webView).lastLoadedUrl
        assertTrue(url, url.startsWith("https://leader.example/domino?") && "uid=1001" in url && "token=t-9" in url)
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/games/provider-config?provider=leadercc") })
    }

    /** On a wider screen the games row also shows the catalogue's last game. */
    @Test
    @Config(qualifiers = "w640dp")
    fun leaderccPaymentLinkOfAnotherSiteUnderTheHostsSuffixIsNotLoaded() {
        val sheet = MeTabGames.tap("Mahjong").childFragmentManager.findFragmentByTag("leadercc_game_webview") as GameWebFragment2
        val web = shadowOf(sheet.binding!!.webView)
        awaitUntil("the game load") { web.lastLoadedUrl != null }
        val game = web.lastLoadedUrl
        // The game (mahjong.example.co.uk) hands the bridge a payment link of a site that shares only ".co.uk" with it.
        pageCalls(sheet, "openPayment", """{"pay_url":"https://pay.other.co.uk/checkout"}""")
        assertEquals(game, web.lastLoadedUrl)
    }

    @Test
    fun leaderccBackAfterAMoveWithinTheGamePageGoesBackInThePage() {
        val sheet = MeTabGames.tap("Domino").childFragmentManager.findFragmentByTag("leadercc_game_webview") as GameWebFragment2
        val web = shadowOf(sheet.binding!!.webView)
        awaitUntil("the game load") { web.lastLoadedUrl != null }
        // The page moves on within the game site; the WebView keeps both pages in its history.
        web.pushEntryToHistory(web.lastLoadedUrl)
        web.pushEntryToHistory("https://leader.example/domino/table")
        // The user presses back while the sheet shows: the key goes to the sheet's window.
        val dialog = sheet.requireDialog()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) dialog.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, web.goBackInvocations)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun meTabBackWithinTheAccessWindowAsksNoNewAccess() {
        val home = MeTabGames.open("Carrom")
        // The user leaves the home screen and comes back at once: the access checked moments ago is not asked again.
        home.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, backend.received.count { it.target == "/api/v1/games/access" })
        home.pause().stop().destroy()
    }

    /** The game page calling [method] of the sheet's JS bridge with [arg], as the WebView hands it the page's call. */
    private fun pageCalls(sheet: GameWebFragment2, method: String, arg: String) {
        val bridge = shadowOf(sheet.binding!!.webView).getJavascriptInterface("LingxianAndroid")
        bridge.javaClass.getMethod(method, String::class.java).apply { isAccessible = true }.invoke(bridge, arg)
        shadowOf(Looper.getMainLooper()).idle()
    }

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
