/*
 * Opens the look screen for signed-in user 1001 against a stub backend started once from the
 * "look" answers. It checks that tapping an item on each tab sends one profile update naming that
 * item's id. The first test drives the first tab's list by adapter position. The other five tests
 * go through wearOnTab, which selects a tab, waits for its page fragment to show a text, taps a
 * label and returns the single PUT body. Recorded requests are cleared before each test, so single
 * sees only that test's PUT.
 */
package com.solvifen.app.feature.caldelia.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import app.caldelia.ArchiveMember
import app.caldelia.CaldeLiaFragment2
import app.caldelia.CaldeLiaTabFragment
import app.caldelia.HomeFragment
import app.caldelia.IdStyleFragment
import app.caldelia.LookFragment
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.tapText
import com.solvifen.app.feature.ScreenRun.texts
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
import stub.backend.StubBackend

/** The look screen as the profile menu opens it: its first tab lists the served home effect, and a tap wears it. */
@RunWith(RobolectricTestRunner::class)
class CaldeLiaActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun homeEffectsTabShowsTheServedEffectAndATapWearsIt() {
        val screen = Robolectric.buildActivity(CaldeLiaActivity::class.java, Intent(ScreenRun.context, CaldeLiaActivity::class.java)).setup()
        val look = screen.get()
        // The wait reads the texts shown in the whole view pager, so the effect's row must be
        // visible and not merely loaded.
        awaitUntil("the served effect") { "Aurora entrance" in texts(look.binding.viewPager) }
        assertTrue(look.getString(R.string.look_row_use) in texts(look.binding.viewPager))

        val page = look.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // findViewHolderForAdapterPosition returns null until the row is laid out. The wait for
        // the row's text above is what lets the !! hold.
        page.requireView().findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The wait uses any and the check uses single, so a second PUT that arrives by then fails
        // the test.
        awaitUntil("the worn effect") { backend.received.any { it.method == "PUT" } }
        val request = backend.received.single { it.method == "PUT" }
        assertEquals("/api/v1/profile/me?user_id=1001", request.target)
        assertTrue(request.body, "\"home_effect_id\":12" in request.body)
        // The activity is taken through pause, stop and destroy, so it does not keep running into
        // the next test.
        screen.pause().stop().destroy()
    }

    /** Opens the screen on tab [tab], waits for [shown] on its page, taps [tapOn] there; returns the wear request's body. */
    private fun wearOnTab(tab: Int, page: Class<out Fragment>, shown: String, tapOn: String): String {
        val screen = Robolectric.buildActivity(CaldeLiaActivity::class.java, Intent(ScreenRun.context, CaldeLiaActivity::class.java)).setup()
        val look = screen.get()
        look.binding.tabLayout.getTabAt(tab)!!.select()
        // A local function re-reads the fragment list on every call, because the tab's page
        // fragment may not exist yet when the wait starts.
        fun pageView() = look.supportFragmentManager.fragments.firstOrNull { page.isInstance(it) }?.view
        // The == true turns a missing page, which is null, into false, so the wait keeps going.
        awaitUntil("$shown on tab $tab") { pageView()?.let { shown in texts(it) } == true }
        tapText(pageView()!!, tapOn)
        awaitUntil("the wear request") { backend.received.any { it.method == "PUT" } }
        screen.pause().stop().destroy()
        return backend.received.single { it.method == "PUT" }.body
    }

    @Test
    fun framesTabWearsTheChosenFrame() {
        // On the frames tab the tapped text is the use button's string, not the frame's name.
        val body = wearOnTab(1, LookFragment::class.java, "Golden frame", ScreenRun.context.getString(R.string.caldelia_frame_use))
        assertTrue(body, "\"avatar_frame_id\":5" in body)
    }

    @Test
    fun bubblesTabWearsTheChosenBubble() {
        val body = wearOnTab(2, CaldeLiaFragment2::class.java, "Cloud bubble", "Cloud bubble")
        assertTrue(body, "\"chat_bubble_id\":6" in body)
    }

    @Test
    fun nameStylesTabShowsTheUsersNameInEachStyleAndWearsOne() {
        // Each card previews the user's own name (the served profile's) in the style.
        val body = wearOnTab(3, CaldeLiaTabFragment::class.java, "Lina", "Rainbow")
        assertTrue(body, "\"name_style_id\":8" in body)
    }

    @Test
    fun carsTabWearsTheChosenCar() {
        val body = wearOnTab(4, IdStyleFragment::class.java, "Red racer", "Red racer")
        assertTrue(body, "\"noble_car_id\":9" in body)
    }

    @Test
    fun idStylesTabWearsTheChosenStyle() {
        val body = wearOnTab(5, ArchiveMember::class.java, "Gold ID", "Gold ID")
        assertTrue(body, "\"id_style_id\":4" in body)
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("look")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
