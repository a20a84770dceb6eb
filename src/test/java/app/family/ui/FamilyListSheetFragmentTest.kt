/*
 * Drives the family hub's search from the keyboard action to the opened family page. The backend
 * first serves a no_family state, then the hub's search field gets a query and the search action.
 * The test polls the hub's fragments until the results sheet shows the served family, taps its
 * first row and reads the activity that tap started. FamilyScreens owns the stub backend and the
 * session around each test.
 */
package app.family.ui

import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.family.ui.FamilyScreens
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
import com.solvifen.app.feature.family.ui.FamilyScreens.texts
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

/** The hub's family search: the query's results sheet shows the served family, and a tap opens its page. */
@RunWith(RobolectricTestRunner::class)
class FamilyListSheetFragmentTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun showsTheFoundFamilyAndOpensIt() {
        // Served before the hub is set up, so any state fetch the hub makes while starting gets
        // this answer.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"no_family","can_create_family":true,"can_join_family":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyActivity::class.java)
        val hub = Robolectric.buildActivity(FamilyActivity::class.java, intent).setup().get()
        val search = hub.binding.countView as AppCompatEditText
        search.setText("Sun")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        awaitUntil("the served result") {
            // The nullable cast and the == true make a sheet or view that is not there yet count
            // as still waiting, instead of failing.
            val sheet = hub.supportFragmentManager.findFragmentByTag("family_search_results") as FamilyListSheetFragment?
            sheet?.view?.let { "Sun Crew" in texts(it) } == true
        }
        assertTrue(backend.received.any { it.target == "/api/v1/family/search?q=Sun&limit=30" })
        val sheet = hub.supportFragmentManager.findFragmentByTag("family_search_results") as FamilyListSheetFragment
        (sheet.binding!!.action as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // nextStartedActivity takes the intent off Robolectric's queue of started activities, so
        // it can be read only once.
        val next = shadowOf(hub).nextStartedActivity
        assertEquals(FamilyDetailActivity::class.java.name, next?.component?.className)
        assertEquals(8, next?.getIntExtra("family_id", 0))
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
