/*
 * Checks the family hub with Robolectric against the backend that FamilyScreens starts once for
 * the class, with a sign-in before each test and a sign-out after. Each test first sets the
 * family/state reply with FamilyScreens.serve, then builds the activity and waits with awaitUntil
 * until it settles. A viewer with no family gets a hub that loads the ranking and starts the
 * create form when tapped. A viewer who is already a member gets a hub that finishes and starts
 * that family's page.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.view.View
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The family hub of a user with no family: the served ranking, and its button to the create form. */
@RunWith(RobolectricTestRunner::class)
class FamilyActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun showsTheRankingAndOpensTheCreateForm() {
        // The viewer has no family and may create one, so the hub stays open and loads its ranking
        // instead of leaving.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"no_family","can_create_family":true,"can_join_family":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyActivity::class.java)
        val screen = Robolectric.buildActivity(FamilyActivity::class.java, intent).setup().get()

        awaitUntil("the served ranking") {
            texts(screen.window.decorView).let { "Moon Riders" in it && "Sun Crew" in it }
        }
        // startsWith lets the ranking request carry any query parameters; only the path is pinned.
        assertEquals(true, backend.received.any { it.target.startsWith("/api/v1/family/rankings?") })
        // The create button is reached through the binding's badgeView field, and only the started
        // activity's class is checked, not its extras.
        val create = screen.binding.badgeView as View
        create.performClick()
        assertEquals(CreateFamilyActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    @Test
    fun aMemberIsSentToTheirFamilyPage() {
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_member","family_id":7,"family_status":"active","viewer_role":"member"}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyActivity::class.java)
        val screen = Robolectric.buildActivity(FamilyActivity::class.java, intent).setup().get()

        // The hub's close is the signal that the state reply was handled, so the started intent is
        // read only after it.
        awaitUntil("the hub to close") { screen.isFinishing }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(FamilyDetailActivity::class.java.name, next?.component?.className)
        // getIntExtra falls back to 0, so a missing family_id extra fails this check rather than
        // throwing.
        assertEquals(7, next?.getIntExtra("family_id", 0))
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
