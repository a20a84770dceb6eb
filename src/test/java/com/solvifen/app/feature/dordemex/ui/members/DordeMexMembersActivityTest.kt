/*
 * Three tests build the members screen with an empty intent and wait for the first page's served
 * member before acting. The first checks the first-page request, that a row tap starts member
 * progress with the member's and the broker's ids, and that typed text reaches the request as q.
 * The second reads the counts on the three filter chips, sends the second chip's filter, and flips
 * the range and estimate toggles without sending any request. The third serves empty pages to walk
 * from a filter's empty state, through its reset, to the agency's empty state, whose action starts
 * the invite screen.
 */
package com.solvifen.app.feature.dordemex.ui.members

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import app.ui.binding.MultiLayoutRowBinding
import com.solvifen.app.R
import java.time.Duration
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The members screen as the owner screen opens it (no extras): the first page's member shown (a tap opens its progress), a
 * search sent with its text, a filter chip sent with the request, the week/month and estimate toggles' labels, and the
 * empty states' reset and invite.
 */
@RunWith(RobolectricTestRunner::class)
class DordeMexMembersActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun membersAreShownAndSearchAsksForTheTypedName() {
        val screen = Robolectric.buildActivity(DordeMexMembersActivity::class.java, Intent()).setup()
        val members = screen.get()
        awaitUntil("the first members page") { backend.received.any { it.target.startsWith("/api/v1/my-agency/members?") } }
        val first = backend.received.first { it.target.startsWith("/api/v1/my-agency/members?") }
        // The first page goes out from offset 0, sorted by gold; the target is the failure text.
        assertTrue(first.target, first.target.contains("offset=0") && first.target.contains("sort=gold"))
        awaitUntil("the served member") { "Lina" in texts(members.window.decorView) }
        AgencyBackend.readyToTap()
        (MultiLayoutRowBinding.bindExpanded(members.findViewById<ViewGroup>(R.id.members_rows).getChildAt(0)).statusView as View).performClick()
        val progress = shadowOf(members).nextStartedActivity
        assertEquals(DordeMexMemberProgressActivity::class.java.name, progress.component?.className)
        assertEquals(2002, progress.getIntExtra("user_id", 0))
        // The default 0 for both extras means a missing id fails its compare.
        assertEquals(41, progress.getIntExtra("broker_id", 0))

        // searchBox takes the first EditText in the window, so this assumes the search field comes
        // before any other text field.
        searchBox(members.window.decorView)!!.setText("Lina")
        // Runs what the typing posted up to 400 ms ahead, so the search request can go out before
        // the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        awaitUntil("the search request") { backend.received.any { it.target.startsWith("/api/v1/my-agency/members?") && "q=Lina" in it.target } }
        screen.pause().stop().destroy()
    }

    @Test
    fun aFilterChipIsSentAndTheTogglesFlipTheirLabels() {
        val screen = Robolectric.buildActivity(DordeMexMembersActivity::class.java, Intent()).setup()
        val members = screen.get()
        awaitUntil("the served member") { "Lina" in texts(members.window.decorView) }
        val chips = (members.binding.chips.getChildAt(0) as ViewGroup)
        assertEquals(3, chips.childCount)
        // Keeping only the digits turns each chip's text into its count, so the chips read 3, 2
        // and 1 in order.
        assertEquals(listOf("3", "2", "1"), texts(chips).map { it.filter(Char::isDigit) })

        chips.getChildAt(1).performClick()
        // The wait also needs loading to have ended, so the toggles are tapped on a settled page.
        awaitUntil("the direct members' page") { backend.received.any { "via_broker=false" in it.target } && !members.viewModel.stateFlow.value.loading }
        // The range label turns to the month and the estimate arrow with it; a second arrow tap turns it back.
        val range = members.binding.title as TextView
        range.performClick()
        assertEquals("This Month", range.text.toString())
        assertEquals(180f, members.binding.subtitle.rotation)
        members.binding.subtitle.performClick()
        assertEquals(0f, members.binding.subtitle.rotation)
        // Neither toggle has added range or estimate to any request sent so far.
        assertFalse(backend.received.any { "range=" in it.target || "estimate=" in it.target })
        screen.pause().stop().destroy()
    }

    @Test
    fun anEmptyFilterIsResetAndAnAgencyWithoutMembersInvites() {
        val screen = Robolectric.buildActivity(DordeMexMembersActivity::class.java, Intent()).setup()
        val members = screen.get()
        awaitUntil("the served member") { "Lina" in texts(members.window.decorView) }
        // Inside this block every members page comes back with no items and a total of 0.
        AgencyBackend.serving("GET", "my-agency/members", """{"items":[],"total":0}""") {
            (members.binding.chips.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
            val action = members.binding.header.status
            // The header's status view is the empty state's action here, and the same view starts
            // the invite later.
            awaitUntil("the filter's empty state") { action.isShown }
            assertFalse(members.binding.membersSection.isShown)
            // Clearing the record lets the wait below see only the requests sent after the reset
            // tap.
            backend.received.clear()
            action.performClick()
            // The reset must send a members request with no via_broker parameter at all.
            awaitUntil("the unfiltered request") { backend.received.any { it.target.startsWith("/api/v1/my-agency/members?") && "via_broker" !in it.target } }
            // The reset page is empty too, so the agency-wide empty state shows with the same
            // action view.
            awaitUntil("the empty agency's invite") { members.binding.noMembers.isShown && action.isShown }
            AgencyBackend.readyToTap()
            action.performClick()
        }
        // Read after the block, from the second tap on the action, when it stands for the invite.
        val invite = shadowOf(members).nextStartedActivity
        assertEquals(DordeMexInviteActivity::class.java.name, invite.component?.className)
        assertEquals("owner", invite.getStringExtra("role"))
        screen.pause().stop().destroy()
    }

    /**
     * Searches depth-first in child order and returns the first EditText under the view, or null
     * if there is none, which makes the caller's !! fail the test.
     */
    private fun searchBox(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { searchBox(view.getChildAt(it)) }
        else -> null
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
