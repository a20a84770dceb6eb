/*
 * Two tests build the brokers list with an empty intent and wait until the served broker's name is
 * one of the window's texts. The first checks the list request, a count text of "2", and that a
 * tap on the first row's bottom view starts the broker detail with that broker's id. The second
 * binds the same first row and reads the titles of its gold and share cells. Row views are reached
 * through the binding helpers' bind methods on the row container's first child.
 */
package com.solvifen.app.feature.dordemex.ui.brokers

import android.content.Intent
import android.view.View
import app.ui.binding.MultiLayoutRowBinding
import app.ui.binding.TripleTextBinding
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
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
import org.robolectric.Shadows.shadowOf

/** The brokers list as the owner screen opens it (no extras): the served broker, and the way to its detail. */
@RunWith(RobolectricTestRunner::class)
class DordeMexBrokersActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun brokersAreListedAndOneOpensItsDetail() {
        val screen = Robolectric.buildActivity(DordeMexBrokersActivity::class.java, Intent()).setup()
        val brokers = screen.get()
        awaitUntil("the served broker") { "Omar" in texts(brokers.window.decorView) }
        // The target must equal the bare path, so a list request with a query string would not
        // match.
        assertTrue(backend.received.any { it.target == "/api/v1/my-agency/brokers" })
        assertEquals("2", brokers.binding.textView1.text.toString())

        // Called just before the tap that should start another screen.
        AgencyBackend.readyToTap()
        (MultiLayoutRowBinding.bindDetailed(brokers.binding.linearLayout3.getChildAt(0)).bottomView as View).performClick()
        val next = shadowOf(brokers).nextStartedActivity
        assertEquals(DordeMexBrokerDetailActivity::class.java.name, next.component?.className)
        // The default 0 means a missing extra fails the compare with 41.
        assertEquals(41, next.getIntExtra("broker_id", 0))
        screen.pause().stop().destroy()
    }

    @Test
    fun brokerRowNamesItsGoldAndItsShare() {
        val screen = Robolectric.buildActivity(DordeMexBrokersActivity::class.java, Intent()).setup()
        val brokers = screen.get()
        awaitUntil("the served broker") { "Omar" in texts(brokers.window.decorView) }
        val row = MultiLayoutRowBinding.bindDetailed(brokers.binding.linearLayout3.getChildAt(0))
        val gold = row.avatarView as TripleTextBinding
        val share = row.extraBinding as TripleTextBinding
        // startsWith needs the exact prefix "Gold " with its space; the title is the failure text.
        assertTrue(gold.title.text.toString(), gold.title.text.startsWith("Gold "))
        // matches needs the whole title to fit: "Share in " and at least one more character, or
        // exactly "Last month's share".
        assertTrue(share.title.text.toString(), Regex("Share in .+|Last month's share").matches(share.title.text))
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
