package app.chat2

import android.content.Intent
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.main.PartyCountryStripView
import com.solvifen.app.ui.MainActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/**
 * The home tab when the served country list suggests a country (src/test/resources/backend/home-suggested). It serves
 * no banners, so the home screen's content-ready reload skips the page and only the suggestion can reload the party
 * page before its 30-second heartbeat.
 */
@RunWith(RobolectricTestRunner::class)
class HomeSuggestedCountryTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun suggestedCountryLeadsTheStripAndReloadsThePartyRoomsForIt() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val strip = mainScreen.get().findViewById<PartyCountryStripView>(R.id.partyCountryStripView)
        ScreenRun.awaitUntil("the served countries") { strip.tabContainer.childCount == 3 }
        assertEquals("Turkey", ScreenRun.texts(strip.tabContainer)[1])
        ScreenRun.awaitWithin(5_000, "the party rooms of the suggested Turkey") {
            backend.received.any { it.target == "/api/v1/home/voice/rooms?limit=200&country_id=90" }
        }
        mainScreen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("home-suggested")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
