/*
 * Opens one broker's members from an intent with broker_id 41 and the broker's name, then waits
 * for the served member. It checks the members request for that broker, and that the name extra
 * appears inside some shown text. Tapping the first row's status view must start the member
 * progress screen for user 2002. The rows sit inside the pager view, which is cast to a ViewGroup
 * to reach its first child.
 */
package com.solvifen.app.feature.dordemex.ui.brokers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.ui.binding.MultiLayoutRowBinding
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** One broker's members as the broker detail opens them (broker_id, name): the served member, and the way to its progress. */
@RunWith(RobolectricTestRunner::class)
class DordeMexMembersOfBrokerActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun membersOfTheBrokerAreListedAndOneOpensItsProgress() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexMembersOfBrokerActivity::class.java)
            .putExtra("broker_id", 41).putExtra("name", "Omar")
        val screen = Robolectric.buildActivity(DordeMexMembersOfBrokerActivity::class.java, intent).setup()
        val members = screen.get()
        awaitUntil("the served member") { "Lina" in texts(members.window.decorView) }
        // Only the path and the opening "?" are fixed, so any paging parameters may follow.
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/my-agency/brokers/41/members?") })
        // Unlike `in` on the list of texts, which needs a whole text to match, this passes when
        // the name is part of a longer text.
        assertTrue(texts(members.window.decorView).any { "Omar" in it })

        AgencyBackend.readyToTap()
        val row = MultiLayoutRowBinding.bindExpanded((members.binding.pagerView as ViewGroup).getChildAt(0))
        (row.statusView as View).performClick()
        val next = shadowOf(members).nextStartedActivity
        assertEquals(DordeMexMemberProgressActivity::class.java.name, next.component?.className)
        // The default 0 means a missing user_id fails the compare.
        assertEquals(2002, next.getIntExtra("user_id", 0))
        // The default is true, so this passes only when the intent sets hide_broker and sets it to
        // false.
        assertFalse(next.getBooleanExtra("hide_broker", true))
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
