package app.entertainment.room

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.helpers.AppHelpers
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/** A provider game as the room's game picker opens it (`AppHelpers.openGame`): the sheet asks the stand-in for the provider's config and loads the game with it. */
@RunWith(RobolectricTestRunner::class)
class BaishunGameSheetTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun sheetLoadsTheGameWithTheServedConfig() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.Theme_App) }.setup().get()
        AppHelpers.openGame(host.supportFragmentManager, 0, GameCatalogItemDto(provider = "baishun", game_id = 7, name = "Dice", url = "https://games.example/dice"))
        awaitUntil("the sheet") { host.supportFragmentManager.findFragmentByTag("game_webview")?.view != null }
        val webView = host.supportFragmentManager.findFragmentByTag("game_webview")!!.requireView().findViewById<WebView>(R.id.rebate_wv)
        awaitUntil("the game load") { shadowOf(webView).lastLoadedUrl != null }

        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.startsWith("https://games.example/dice?appChannel=main&appId=a1&userId=1001&code=c-9&roomId=0"))
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/games/provider-config?provider=baishun") })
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
