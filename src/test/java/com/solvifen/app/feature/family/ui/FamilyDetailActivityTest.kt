/*
 * Checks the family page with Robolectric, opened by familyDetailIntent for family 7 as the hub
 * would open it. Each test sets the viewer's family/state reply before building the activity, and
 * that state decides the outcome. A viewer with no family sees the served name, room and members
 * and can send a join request. A member of another family is redirected to their own page. A
 * member who leaves through the leave screen's result is sent back to the hub. The Choreographer
 * is paused around each test so that a room row's endless animation does not keep the main looper
 * busy.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.view.View
import app.layout.segment.familyDetailIntent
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
import org.robolectric.shadows.ShadowChoreographer

/** A family's page as the hub opens it: detail, members and rooms from the stand-in, and a join request. */
@RunWith(RobolectricTestRunner::class)
class FamilyDetailActivityTest {

    @Before
    fun setUp() {
        FamilyScreens.signIn()
        // A room row's equalizer redraws on every frame while it is shown; frames then run only as
        // the test advances the clock, so idling ends.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        // Frames are resumed before signing out so that the next test class starts with a running
        // Choreographer.
        ShadowChoreographer.setPaused(false)
        FamilyScreens.signOut()
    }

    @Test
    fun showsTheServedFamilyAndSendsAJoinRequest() {
        // A viewer with no family who may join, so the page shows the join button rather than the
        // member actions.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"no_family","can_join_family":true}""")
        val intent = familyDetailIntent(RuntimeEnvironment.getApplication(), 7)
        val screen = Robolectric.buildActivity(FamilyDetailActivity::class.java, intent).setup().get()

        awaitUntil("the family's name and room") {
            texts(screen.window.decorView).let { "Moon Riders" in it && "Riders Lounge" in it }
        }
        // The members list is loaded from its own endpoint, and only its path up to the query is
        // pinned.
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/family/7/members?") })
        // The join button may turn visible only after the page's loads finish, so the test waits
        // for it before clicking.
        awaitUntil("the join button") { screen.binding.bottomBar.joinButton.visibility == View.VISIBLE }

        screen.binding.bottomBar.joinButton.performClick()
        awaitUntil("the join request") { backend.received.any { it.method == "POST" && it.target == "/api/v1/family/7/join" } }
        // single fails if the click sent the join POST more than once, not only if it sent none.
        val join = backend.received.single { it.method == "POST" && it.target == "/api/v1/family/7/join" }
        // Header names are looked up in lower case here, and the value must be the bearer token of
        // the signed-in session.
        assertEquals("Bearer family-token", join.headers["authorization"])
    }

    @Test
    fun aMemberOfAnotherFamilyIsSentToTheirOwnFamily() {
        // The viewer belongs to family 9 while the page was opened for family 7, so the page is
        // expected to hand off to family 9.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_member","family_id":9,"family_status":"active","viewer_role":"member"}""")
        val intent = familyDetailIntent(RuntimeEnvironment.getApplication(), 7)
        val screen = Robolectric.buildActivity(FamilyDetailActivity::class.java, intent).setup().get()

        awaitUntil("the page to close") { screen.isFinishing }
        val next: Intent? = shadowOf(screen).nextStartedActivity
        // The started activity has the same class as the one closing, so the family_id extra of 9
        // is what proves the redirect.
        assertEquals(FamilyDetailActivity::class.java.name, next?.component?.className)
        assertEquals(9, next?.getIntExtra("family_id", 0))
    }

    @Test
    fun aMemberLeavesFromThePageAndIsSentToTheHub() {
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_member","family_id":7,"family_status":"active","viewer_role":"member"}""")
        val intent = familyDetailIntent(RuntimeEnvironment.getApplication(), 7)
        val screen = Robolectric.buildActivity(FamilyDetailActivity::class.java, intent).setup().get()
        awaitUntil("the family's name") { "Moon Riders" in texts(screen.window.decorView) }

        // The leave action starts the leave screen for a result, not as a plain start, so the test
        // reads nextStartedActivityForResult.
        screen.binding.bottomBar.leaveAction.performClick()
        val leave = shadowOf(screen).nextStartedActivityForResult
        assertEquals(FamilyLeaveActivity::class.java.name, leave.intent.component?.className)
        assertEquals(7, leave.intent.getIntExtra("family_id", 0))
        // Robolectric delivers the result directly to the activity, so the page must finish and
        // start the hub before this call returns; the checks below do not wait.
        shadowOf(screen).receiveResult(leave.intent, android.app.Activity.RESULT_OK, Intent())

        assertTrue(screen.isFinishing)
        assertEquals(FamilyActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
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
