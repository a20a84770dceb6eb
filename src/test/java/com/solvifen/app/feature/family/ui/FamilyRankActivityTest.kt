/*
 * Checks the family ranking with Robolectric, opened through openRank as the family page's score
 * cell starts it. The first test waits for the served ranking on the default tab. It then checks
 * that the weekly tab sends its own request, goes back to the default tab, and taps the first list
 * row after the podium. That row must start family 8's page. The second test opens the search
 * field, submits a query from the keyboard, and waits for the result sheet fragment to show the
 * served family. openRank clears the recorded requests, so each request check sees only the
 * ranking screen's traffic.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import app.family.ui.FamilyListSheetFragment
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
import com.solvifen.app.feature.family.ui.FamilyScreens.texts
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

/** The family ranking as the family page's score cell opens it: the served ranking, the weekly tab's own request, a row to the family's page, and its search. */
@RunWith(RobolectricTestRunner::class)
class FamilyRankActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun showsTheRankingSwitchesPeriodAndOpensAFamily() {
        val screen = Robolectric.buildActivity(FamilyRankActivity::class.java, openRank()).setup().get()

        awaitUntil("the served ranking") {
            texts(screen.window.decorView).let { "Moon Riders" in it && "Sun Crew" in it }
        }
        // The default tab asks for period=new with a limit of 50; the target is matched whole, so
        // any extra parameter fails.
        assertEquals(true, backend.received.any { it.target == "/api/v1/family/rankings?period=new&limit=50" })

        // Tab 1 is the weekly period, which sends its own rankings request.
        screen.binding.tabLayout.getTabAt(1)!!.select()
        awaitUntil("the weekly ranking's request") {
            backend.received.any { it.target == "/api/v1/family/rankings?period=weekly&limit=50" }
        }

        screen.binding.tabLayout.getTabAt(0)!!.select()
        // Idling the main looper lets the tab switch finish, so the default tab's fragment view
        // exists before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Each tab's fragment is told apart by its period argument, so the list is read from the
        // new-period fragment rather than the current one.
        val list = screen.supportFragmentManager.fragments.first { it.arguments?.getString("period") == "new" }
            .requireView().findViewById<RecyclerView>(com.solvifen.app.R.id.recyclerView)
        // Adapter position 0 is the podium, so position 1 is the first plain row; the view holder
        // is null if that row is not bound.
        val row = checkNotNull(list.findViewHolderForAdapterPosition(1)) { "the list row after the podium" }
        row.itemView.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(FamilyDetailActivity::class.java.name, next?.component?.className)
        // Family 8 is the family in that row of the served ranking.
        assertEquals(8, next?.getIntExtra("family_id", 0))
    }

    @Test
    fun theSearchFieldOpensTheResultsSheet() {
        val screen = Robolectric.buildActivity(FamilyRankActivity::class.java, openRank()).setup().get()

        screen.binding.searchBtn.performClick()
        // The search input is shown only after the search button is tapped, and the test checks
        // this before typing.
        assertEquals(View.VISIBLE, screen.binding.searchInput.visibility)
        screen.binding.searchInput.setText("Sun")
        // The search runs on the keyboard's search action, not on each keystroke.
        screen.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        awaitUntil("the served result") {
            // The results sheet is found by its fragment tag and may not exist yet, so the wait
            // treats a missing sheet or view as not ready.
            val sheet = screen.supportFragmentManager.findFragmentByTag("family_search_results") as FamilyListSheetFragment?
            sheet?.view?.let { "Sun Crew" in texts(it) } == true
        }
        // The query goes out with a limit of 30, unlike the ranking's limit of 50.
        assertEquals(true, backend.received.any { it.target == "/api/v1/family/search?q=Sun&limit=30" })
    }

    /** The ranking as the family page's score cell opens it. */
    private fun openRank(): Intent = FamilyScreens.openedFromTheFamilyPage { it.binding.stats.scoreCell }.also {
        // Checks that the score cell starts the ranking screen; openedFromTheFamilyPage returns
        // the intent that was started.
        assertEquals(FamilyRankActivity::class.java.name, it.component?.className)
        // Clearing drops the family page's requests, so the later request checks see only the
        // ranking screen's traffic.
        backend.received.clear()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = FamilyScreens.startBackend()

        @AfterClass
        @JvmStatic
        fun stop() = FamilyScreens.stopBackend()
    }
}
