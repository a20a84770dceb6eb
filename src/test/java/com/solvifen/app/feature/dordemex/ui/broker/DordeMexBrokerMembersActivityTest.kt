/*
 * Opens the broker's members screen with an empty intent. It checks the served row, the member-id
 * search sent as q, opening a member's progress from a row, and a pull-to-refresh reload.
 * searchBox finds the first EditText in the view tree, so the test does not depend on the input's
 * binding name. Both tests wait for the served member's name before acting.
 */
package com.solvifen.app.feature.dordemex.ui.broker

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.ui.binding.MultiLayoutRowBinding
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity
import java.time.Duration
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

/** The broker's own members as the broker screen opens them (no extras): the served rows, a member id search sent as q, a row opening that member's progress, a pull reloading them. */
@RunWith(RobolectricTestRunner::class)
class DordeMexBrokerMembersActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun membersAreShownSearchedAndOpenTheirProgress() {
        val screen = Robolectric.buildActivity(DordeMexBrokerMembersActivity::class.java, Intent()).setup()
        val members = screen.get()
        awaitUntil("the served member") { "Sami" in texts(members.window.decorView) }
        // The first members request must page from offset 0; its target is the assertion message.
        val first = backend.received.first { it.target.startsWith("/api/v1/my-agency/broker/members?") }
        assertTrue(first.target, first.target.contains("offset=0"))
        // Exactly one row is served. Its texts include the member code S-2004, and the empty card
        // stays hidden.
        assertEquals(1, members.binding.headerLayout.childCount)
        assertTrue("S-2004" in texts(members.binding.headerLayout).joinToString())
        // isShown is false when the view or any of its ancestors is not visible.
        assertFalse(members.binding.emptyCard.root.isShown)

        // The search text is set directly; idling the main looper for 400 ms lets delayed work
        // posted by the text change run before the wait.
        searchBox(members.binding.root)!!.setText("5005")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // q=5005 is matched anywhere in the target, so the order of the query parameters does not
        // matter.
        awaitUntil("the search request") { backend.received.any { it.target.startsWith("/api/v1/my-agency/broker/members?") && "q=5005" in it.target } }

        AgencyBackend.readyToTap()
        (MultiLayoutRowBinding.bindExpanded(members.binding.headerLayout.getChildAt(0)).statusView as View).performClick()
        val next = shadowOf(members).nextStartedActivity
        assertEquals(DordeMexMemberProgressActivity::class.java.name, next.component?.className)
        // User id 2004 matches the S-2004 code shown in the row; 0 would mean the extra is
        // missing.
        assertEquals(2004, next.getIntExtra("user_id", 0))
        screen.pause().stop().destroy()
    }

    @Test
    fun aPullReloadsTheMembersAndEndsWithTheirPage() {
        val screen = Robolectric.buildActivity(DordeMexBrokerMembersActivity::class.java, Intent()).setup()
        val members = screen.get()
        awaitUntil("the served member") { "Sami" in texts(members.window.decorView) }
        // Clearing here lets the reload wait see only requests made by the pull.
        backend.received.clear()
        val layout = members.binding.pullRefresh
        // The same 890 px downward drag as in the earnings test: down at y 10, moves to 200 and
        // 900, up at 900.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // The reload counts as done once a members request is recorded and the spinner has
        // stopped.
        awaitUntil("the reload") { backend.received.any { it.target.startsWith("/api/v1/my-agency/broker/members?") } && !layout.isRefreshing }
        screen.pause().stop().destroy()
    }

    /**
     * Returns the view itself when it is an EditText, otherwise the first match among its children
     * searched depth-first in child order, and null when there is none.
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
