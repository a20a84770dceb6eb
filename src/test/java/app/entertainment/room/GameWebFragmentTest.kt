package app.entertainment.room

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.window.AgencyRowBinder
import com.solvifen.app.R
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web game as the profile's games row and the room's game picker open it (`AgencyRowBinder.openGame`): its sheet loads the game. */
@RunWith(RobolectricTestRunner::class)
class GameWebFragmentTest {

    private fun open(game: GameCatalogItemDto): GameWebFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.Theme_App) }.setup().get()
        AgencyRowBinder.openGame(host.supportFragmentManager, 0, game)
        shadowOf(Looper.getMainLooper()).idle()
        return host.supportFragmentManager.findFragmentByTag("fudo_game_webview") as GameWebFragment
    }

    @Test
    fun sheetLoadsTheGameUrl() {
        val url = "https://games.example/ludo?room=0"
        val sheet = open(GameCatalogItemDto(provider = "fudo", game_id = 9, name = "Ludo", url = url))
        assertEquals(url, shadowOf(sheet.binding!!.display).lastLoadedUrl)
        assertEquals(View.GONE, sheet.binding!!.errorBox.visibility)
    }

    @Test
    fun gameWithoutUrlShowsTheErrorAndLoadsNothing() {
        val sheet = open(GameCatalogItemDto(provider = "fudo", game_id = 9, name = "Ludo", url = " "))
        assertNull(shadowOf(sheet.binding!!.display).lastLoadedUrl)
        assertEquals(View.VISIBLE, sheet.binding!!.errorBox.visibility)
        assertEquals(sheet.getString(R.string.games_error_no_url), sheet.binding!!.errorText.text.toString())
    }
}
