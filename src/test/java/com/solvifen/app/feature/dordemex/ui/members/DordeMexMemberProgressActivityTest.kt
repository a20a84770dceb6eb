/*
 * Reaches the member progress screen the way a user does. The members list is built, its first
 * row's status view is tapped, and the intent from that tap builds the progress screen. The test
 * waits until the view model reports that loading has ended and content is present. It then checks
 * the live-preview request for member 2002 and that the screen shows the member's name, id and
 * broker.
 */
package com.solvifen.app.feature.dordemex.ui.members

import android.content.Intent
import android.view.View
import app.ui.binding.MultiLayoutRowBinding
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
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

/** A member's progress as a row of the owner's member list opens it (MemberDetailIntents, broker shown): its header and the agency's live preview. */
@RunWith(RobolectricTestRunner::class)
class DordeMexMemberProgressActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun theMemberIsShownWithItsBrokerOverItsLivePreview() {
        // The members activity is kept only as the source of the row and of the intent it starts.
        val members = Robolectric.buildActivity(DordeMexMembersActivity::class.java, Intent()).setup().get()
        awaitUntil("the served member") { "Lina" in texts(members.window.decorView) }
        AgencyBackend.readyToTap()
        (MultiLayoutRowBinding.bindExpanded(members.binding.buttonRow.getChildAt(0)).statusView as View).performClick()
        val screen = Robolectric.buildActivity(DordeMexMemberProgressActivity::class.java, shadowOf(members).nextStartedActivity).setup()
        val progress = screen.get()
        // Both state conditions are checked, not the view texts, so the wait ends only when the
        // preview is in the state.
        awaitUntil("the live preview") { progress.viewModel.stateFlow.value.let { !it.loading && it.content != null } }
        assertTrue(backend.received.any { it.target == "/api/v1/my-agency/members/2002/live-preview" })
        val shown = texts(progress.window.decorView)
        // shown.toString() is the failure text, so a mismatch lists every shown text; the name
        // must be a whole text, while the id and the broker may sit inside longer ones.
        assertTrue(shown.toString(), "Lina" in shown && shown.any { "2002" in it } && shown.any { "Omar" in it })
        screen.pause().stop().destroy()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AgencyBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AgencyBackend.stop()
    }
}
