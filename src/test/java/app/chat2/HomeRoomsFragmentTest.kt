/*
 * Exercises the home tab against a stub backend that is started once per class with the start
 * answers. Tests open the main screen, find views by id, tag, text or content description, click
 * them, and then wait on either the screen or the backend's request log. Each test checks one
 * path: the create-room sheet, including a run where the categories are removed and the class
 * backend is swapped out; a room row; the country strip and its sheet; a banner; the following and
 * newest tabs; and a pull on the party page. Two private finders walk the view tree, and a small
 * holder class groups the create sheet's views.
 */
package app.chat2

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.material.tabs.TabLayout
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.main.PartyCountryStripView
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.ui.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * The home tab against the stand-in (src/test/resources/backend/start): the create-room button, for a user without a
 * room (the sheet offers the served categories, Create makes the room there and opens it), a served room's row, the
 * party page's country strip and banner, the following and newest tabs, and a pull on the party page.
 */
@RunWith(RobolectricTestRunner::class)
class HomeRoomsFragmentTest {

    @Before
    fun setUp() {
        // The request log belongs to the class's backend, so it is emptied before each test.
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun createRoomSheetCreatesTheRoomAndOpensIt() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        // The cast fails the test if the tab_home fragment is of another type.
        val home = mainScreen.get().supportFragmentManager.findFragmentByTag("tab_home") as HomeRoomsFragment
        home.requireView().findViewById<android.view.View>(R.id.btnHomeCreateRoom).performClick()

        // awaitUntil returns nothing, so the lambda hands the found sheet out through this
        // variable.
        var sheet: VoiceCategoryDialogView? = null
        // The wait ends only when the sheet fragment has a view and its radio group holds two
        // buttons, one for each served category.
        ScreenRun.awaitUntil("the create-room sheet's categories") {
            val view = home.childFragmentManager.findFragmentByTag("CreateLantaRenBottomSheet")?.view
            sheet = view?.let { VoiceCategoryDialogView(it) }
            (sheet?.categories?.childCount ?: 0) == 2
        }
        val shown = sheet!!
        assertEquals("Music", (shown.categories.getChildAt(0) as RadioButton).text)
        // The first button is checked by its view id, which is how RadioGroup.check selects a
        // button.
        shown.categories.check(shown.categories.getChildAt(0).id)
        shown.title.setText("Night Songs")
        shown.create.performClick()

        // The room screen is looked for among the activities started on the application.
        val app = shadowOf(ScreenRun.context as android.app.Application)
        var room: Intent? = null
        ScreenRun.awaitUntil("the new room to open") {
            // Each pass drains every queued started intent until the queue is empty, and keeps
            // only the room screen's intent. The elvis operator keeps an earlier find if a later
            // pass drains nothing.
            room = generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == LantaRenActivity::class.java.name } ?: room
            room != null
        }
        // 601 is the room id the create request's answer gives; the new room opens under that id.
        assertEquals(601, room!!.getIntExtra("extra_room_id", 0))
        // The create is the test's only POST, so single() also proves that the sheet sent it just
        // once.
        val create = backend.received.single { it.method == "POST" }
        assertEquals("/api/v1/voice/rooms?user_id=1001", create.target)
        val body = JSONObject(create.body)
        assertEquals("Night Songs", body.getString("title"))
        // Checking the first button before Create makes its category's id, 3, the one sent.
        assertEquals(3, body.getInt("classified_id"))
        // Leaving the home screen closes its realtime socket, so no reconnect outlives the test.
        mainScreen.pause().stop().destroy()
    }

    @Test
    fun createRoomSheetWhoseCategoriesFailToLoadSaysSo() {
        // The stand-in as before, less the categories: their request fails.
        val answers = kotlin.io.path.createTempDirectory("backend-start").toFile()
        java.io.File(checkNotNull(ScreenRun::class.java.getResource("/backend/start")).toURI()).copyRecursively(answers)
        // check() fails the test if the categories file was not there to delete, rather than
        // letting the run go on with the categories still served.
        check(java.io.File(answers, "GET/api/v1/voice/categories.json").delete())
        // The class backend is stopped before the replacement starts, presumably so the new one
        // can take the same port.
        backend.stop()
        val failing = ScreenRun.startBackend(answers)
        // The finally block restores a running backend with the start answers, so the later tests
        // and stopBackend find one.
        try {
            val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
            val home = mainScreen.get().supportFragmentManager.findFragmentByTag("tab_home") as HomeRoomsFragment
            home.requireView().findViewById<android.view.View>(R.id.btnHomeCreateRoom).performClick()
            ScreenRun.awaitUntil("the categories' request") { failing.received.any { it.target.startsWith("/api/v1/voice/categories") } }
            // The failure shows up as a toast with the retry string, and the test compares it to
            // that text.
            ScreenRun.awaitUntil("the failure told") {
                ShadowToast.getTextOfLatestToast() == ScreenRun.context.getString(R.string.voice_room_create_internal_retry)
            }
            // The sheet stays open even though its categories failed to load.
            val sheet = VoiceCategoryDialogView(home.childFragmentManager.findFragmentByTag("CreateLantaRenBottomSheet")!!.requireView())
            assertEquals(0, sheet.categories.childCount)
            mainScreen.pause().stop().destroy()
        } finally {
            failing.stop()
            answers.deleteRecursively()
            // The backend field is reassigned here, so stopBackend stops the restarted backend and
            // not the one stopped above.
            backend = ScreenRun.startBackend("start")
        }
    }

    @Test
    fun tappingAServedRoomOpensIt() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val home = mainScreen.get().supportFragmentManager.findFragmentByTag("tab_home") as HomeRoomsFragment
        var title: android.view.View? = null
        ScreenRun.awaitUntil("the served room") {
            // The lookup is repeated on each looper pass until the served room's title is shown.
            title = findText(home.requireView(), "Evening Lounge")
            title != null
        }
        var row = title!!
        // The climb stops at the direct child of the RecyclerView, which is the row item that
        // carries the click listener. Clicking the title's TextView itself might not open the
        // room.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as android.view.View
        row.performClick()
        // The room screen is started from the main activity, so its shadow holds the intent.
        val room = shadowOf(mainScreen.get()).nextStartedActivity
        assertEquals(LantaRenActivity::class.java.name, room.component?.className)
        // 501 is the served room's id, passed along in the intent extra.
        assertEquals(501, room.getIntExtra("extra_room_id", 0))
        mainScreen.pause().stop().destroy()
    }

    @Test
    fun countryChipsAndGlobeSheetReloadThePartyRoomsForTheChosenCountry() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val home = mainScreen.get().supportFragmentManager.findFragmentByTag("tab_home") as HomeRoomsFragment
        val strip = mainScreen.get().findViewById<PartyCountryStripView>(R.id.partyCountryStripView)
        // "All", then the served countries in their order; the globe beside them opens the whole list.
        ScreenRun.awaitUntil("the served countries") { strip.tabContainer.childCount == 3 }
        // The strip's second child is the globe, and clicking it opens the sheet with the full
        // country list.
        strip.getChildAt(1).performClick()
        var countries: androidx.recyclerview.widget.RecyclerView? = null
        ScreenRun.awaitUntil("the countries sheet") {
            // The wait is for four rows: all countries, the header and two countries.
            countries = home.childFragmentManager.findFragmentByTag("PartyRegionCountriesBottomSheet")?.view?.findViewById(R.id.rv_countries)
            (countries?.childCount ?: 0) == 4
        }
        // Below "all countries" and the list's header: Germany.
        countries!!.getChildAt(2).performClick()
        ScreenRun.awaitUntil("the party rooms of Germany") {
            backend.received.any { it.target == "/api/v1/home/voice/rooms?limit=200&country_id=49" }
        }
        // The tab container's third child is the second served country, which gives the
        // country_id=90 request.
        strip.tabContainer.getChildAt(2).performClick()
        ScreenRun.awaitUntil("the party rooms of Turkey") {
            backend.received.any { it.target == "/api/v1/home/voice/rooms?limit=200&country_id=90" }
        }
        // The last choice wins: the globe first set 49, and the chip then set 90.
        assertEquals(90, home.selectedCountryId)
        mainScreen.pause().stop().destroy()
    }

    @Test
    fun bannerTapOpensItsPage() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        var banner: android.view.View? = null
        ScreenRun.awaitUntil("the served banner") {
            // The banner is found by its content description inside the header carousel.
            banner = findDescribed(mainScreen.get().findViewById(R.id.partyHeaderCarouselView), "Spring Festival")
            banner != null
        }
        banner!!.performClick()
        val page = shadowOf(mainScreen.get()).nextStartedActivity
        assertEquals(H5WebViewActivity::class.java.name, page.component?.className)
        // A link without a scheme opens over https.
        assertEquals("https://events.sampleapp.example/spring", page.getStringExtra("url"))
        mainScreen.pause().stop().destroy()
    }

    @Test
    fun followingAndNewestTabsLoadTheirRoomsAndNewestShowsWhenEachWasCreated() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val tabs = mainScreen.get().findViewById<TabLayout>(R.id.homeTabs)
        // Tab 0 is the following tab, so its rooms are filtered by the signed-in user's id, 1001.
        tabs.getTabAt(0)!!.view.performClick()
        ScreenRun.awaitUntil("the followed users' rooms") { backend.received.any { it.target == "/api/v1/home/voice/rooms?limit=200&user_id=1001" } }
        tabs.getTabAt(2)!!.view.performClick()
        ScreenRun.awaitUntil("the newest rooms") { backend.received.any { it.target == "/api/v1/home/voice/rooms?limit=200&newest_days=7" } }
        val res = mainScreen.get().resources
        // The expected tag is built from a string resource looked up by its raw id. It is
        // formatted with HomeRoomCache2.formatRelativeTime from the timestamp 1700000000 and the
        // current clock, so the expected text follows the same clock as the screen.
        val created = res.getString(2131888638, HomeRoomCache2.formatRelativeTime(res, 1700000000L, System.currentTimeMillis()))
        ScreenRun.awaitUntil("the newest room's created tag") { created in ScreenRun.texts(mainScreen.get().window.decorView) }
        mainScreen.pause().stop().destroy()
    }

    @Test
    fun pullingThePartyPageDownReloadsIt() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        ScreenRun.awaitUntil("the served room") { "Evening Lounge" in ScreenRun.texts(mainScreen.get().window.decorView) }
        // Only the plain party load counts: a target with a country or user parameter does not
        // equal this string.
        val partyLoads = { backend.received.count { it.target == "/api/v1/home/voice/rooms?limit=200" } }
        // Loads from opening the screen are counted first, so the wait below needs a new one.
        val before = partyLoads()
        val page = mainScreen.get().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.homePager)
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child. The party
        // page's holder is found by the tab's ordinal and must already be bound, or !! fails.
        val pull = (page.getChildAt(0) as androidx.recyclerview.widget.RecyclerView)
            .findViewHolderForAdapterPosition(HomeTab.PARTY.ordinal)!!.itemView.findViewById<PullRefreshLayout>(R.id.refreshLayout)
        ScreenRun.pullDown(pull)
        // Well before the 30-second heartbeat reloads the page on its own.
        ScreenRun.awaitWithin(5_000, "the party page's reload") { partyLoads() > before }
        mainScreen.pause().stop().destroy()
    }

    /**
     * The search is depth first over visible views, so INVISIBLE and GONE subtrees are skipped. It
     * returns the first view whose content description equals the given text, or null.
     */
    private fun findDescribed(view: android.view.View, description: String): android.view.View? = when {
        view.visibility != android.view.View.VISIBLE -> null
        view.contentDescription?.toString() == description -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findDescribed(view.getChildAt(it), description) }
        else -> null
    }

    /**
     * The search works like findDescribed, but returns the first visible TextView whose text
     * exactly equals the given text.
     */
    private fun findText(view: android.view.View, text: String): android.view.View? = when {
        view.visibility != android.view.View.VISIBLE -> null
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * This groups the create-room sheet's radio group, title field and create button. Kotlin
     * null-checks each findViewById result assigned to a non-null property, so construction fails
     * if any view is missing.
     */
    private class VoiceCategoryDialogView(view: android.view.View) {
        val categories: RadioGroup = view.findViewById(R.id.voiceCategoryGroup)
        val title: EditText = view.findViewById(R.id.voiceRoomTitleEdit)
        val create: Button = view.findViewById(R.id.voiceCreateButton)
    }

    companion object {
        /**
         * The field is a var because the failing-categories test replaces the running backend.
         */
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("start")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
