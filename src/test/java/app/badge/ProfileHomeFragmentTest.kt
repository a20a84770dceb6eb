/*
 * Drives the home screen's Me tab end to end under Robolectric against a stub HTTP backend that
 * serves canned files and records every request. Each test signs in user 1001, opens the tab
 * through the bottom bar and waits for the tab's loaded result. It then checks the shown values,
 * the requests sent and the screens that clicks start. Session, profile and cache state is cleared
 * before and after each test, and the backend runs once for the whole class.
 */
package app.badge

import app.errors2.CacheStore
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.session2.FakeAndroidKeyStore
import app.session2.TestSession
import app.session2.UserSession2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AuthUserDto
import com.solvifen.app.ui.MainActivity
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.settings.ui.SettingsActivity
import com.solvifen.app.feature.settings.ui.help.HelpCenterActivity
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import com.solvifen.app.feature.dynamic.create.DynamicCreatePostActivity
import app.profile.relations.RelationType
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/**
 * The Me tab of the home screen, opened from the bottom bar by a signed-in user: the profile the backend serves, the
 * fans row, the unseen badges, the header's icons and the own home.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileHomeFragmentTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Set by openMeTab so tearDown can destroy the screen; JUnit makes a new instance for each
     * test, so it starts null.
     */
    private var homeScreen: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        // Requests from earlier tests are dropped, so each test's lookups in received see only its
        // own traffic.
        backend.received.clear()
        UserSession2.sessionPrefs = null
        ProfileRepository.clear()
        CacheStore.entries.clear()
        // signIn suspends; runBlocking makes the test wait until the session is stored before any
        // screen opens.
        runBlocking {
            TestSession.signIn(context, AuthUserDto(1001, "Nia Vale", "tok-1001", 1, 0, 0, 0.0, 0, 1, 1, ""))
        }
    }

    @After
    fun tearDown() {
        // The home screen goes with the test, so it collects no later test's events.
        homeScreen?.pause()?.stop()?.destroy()
        UserSession2.sessionPrefs = null
        ProfileRepository.clear()
        CacheStore.entries.clear()
    }

    /** The Me tab, opened from the home screen's bottom bar, once the served profile is loaded. */
    private fun openMeTab(): Pair<MainActivity, ProfileHomeFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup().also { homeScreen = it }.get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.itemProfile
        // The main looper is paused under Robolectric, so the tab switch's posted fragment work
        // runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        val me = main.supportFragmentManager.findFragmentByTag("tab_profile") as ProfileHomeFragment
        awaitUntil("the Me tab's profile") { me.pageViewModel.getCurrentResult() != null }
        return main to me
    }

    @Test
    fun meTabLoadsTheServedProfileAndOpensTheFansListWithItsCount() {
        val (main, me) = openMeTab()
        assertEquals("Nia Vale", me.pageViewModel.getCurrentResult()!!.nickName)
        val load = backend.received.first { it.target.startsWith("/api/v1/profile/me?") }
        // The signed-in id 1001 leads the query; the rest of the query is left unchecked.
        assertTrue(load.target.startsWith("/api/v1/profile/me?user_id=1001&"))

        // The fans row opens the relations list with the counts the profile carried.
        me.binding!!.separatorView.performClick()
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // takes the intent the click produced.
        val fans = shadowOf(main).nextStartedActivity
        assertEquals(ProfileRelationsActivity::class.java.name, fans.component?.className)
        assertEquals(RelationType.FANS, fans.getSerializableExtra("extra_relation_type"))
        assertEquals(1001, fans.getIntExtra("extra_owner_user_id", 0))
        assertEquals(7, fans.getIntExtra("extra_fans_count", 0))
    }

    @Test
    fun unseenVisitorsAndFansShowTheirBadges() {
        // The tracker's refresh times are shared state that outlives a test, so both are reset
        // before the tab opens.
        ProfileBadgeTracker.lastFansRefresh = 0L
        ProfileBadgeTracker.lastVisitorsRefresh = 0L
        val (_, me) = openMeTab()
        val visitors = me.binding!!.userBadge as TextView
        val fans = me.binding!!.liveBadge as TextView
        // The badges show only after the tab has loaded, so the wait runs until both are visible
        // before their counts are read.
        awaitUntil("the badges") { visitors.visibility == View.VISIBLE && fans.visibility == View.VISIBLE }
        assertEquals("5", visitors.text.toString())
        assertEquals("3", fans.text.toString())
        assertEquals(View.GONE, me.binding!!.rewardsText.visibility)
    }

    @Test
    fun headerIconsShowAndOpenHelpSettingsAndDailyTasks() {
        val (main, me) = openMeTab()
        val icons = listOf(
            Triple(me.binding!!.iconImage, R.string.profile_menu_help, HelpCenterActivity::class.java),
            Triple(me.binding!!.badgeImage, R.string.settings_screen_title, SettingsActivity::class.java),
            Triple(me.binding!!.settingsView, R.string.daily_tasks_title, DailyTasksActivity::class.java),
        )
        // nextStartedActivity removes the intent it returns, so each pass sees only the screen its
        // own click started.
        for ((icon, word, screen) in icons) {
            assertEquals(main.getString(word), icon.contentDescription)
            icon.performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun headerOpensTheOwnHomeWhoseButtonsEditAndPost() {
        val (main, me) = openMeTab()
        me.binding!!.headerLayout.performClick()
        val ownHome = shadowOf(main).nextStartedActivity
        assertEquals(1001, ownHome.getIntExtra("extra_user_id", 0))
        // Robolectric does not launch the started intent, so it is built into a real
        // UserHomeActivity by hand; it carries the signed-in id 1001.
        val home = Robolectric.buildActivity(UserHomeActivity::class.java, ownHome).setup().get()
        home.binding.tabTitleView.performClick()
        assertEquals(EditProfileActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        home.binding.badgeView3.performClick()
        assertEquals(DynamicCreatePostActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun pullingTheMeTabDownReloadsTheProfile() {
        val (_, me) = openMeTab()
        // The loads the tab started on opening finish first, so the pull's own reload is not folded into them.
        repeat(40) {
            // The 40 passes advance the looper clock by 2 s in all and sleep 0.8 s of real time
            // for background work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // Cleared after the wait, so any profile request found below was sent by the pull.
        backend.received.clear()
        val layout = me.binding!!.pullRefreshLayout
        ScreenRun.pullDown(layout)
        assertTrue(layout.refreshing)
        awaitUntil("the reload") { backend.received.any { it.target.startsWith("/api/v1/profile/me?") } }
    }

    private fun awaitUntil(what: String, done: () -> Boolean) {
        // Polls for at most 10 s of real time; each pass idles the looper 50 ms of its clock and
        // sleeps 10 ms so other threads progress.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            // On timeout the message names what was awaited and the latest toast, which can carry
            // an error the screen reported.
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    companion object {
        /**
         * The stub serves files from the test resource folder backend/profile; checkNotNull fails
         * the class at once if that folder is not on the classpath.
         */
        private val backend = StubBackend(File(checkNotNull(ProfileHomeFragmentTest::class.java.getResource("/backend/profile")).toURI()))

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            // The backend listens on the port of the api_base_url system property, so the app's
            // requests to its base URL reach the stub.
            backend.start(URI(checkNotNull(System.getProperty("api_base_url"))).port)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
