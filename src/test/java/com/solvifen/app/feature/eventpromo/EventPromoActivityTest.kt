/*
 * Runs the event promo screen under Robolectric against an events backend that is kept for the
 * class and cleared before each test. The first test waits for the served notice to render. It
 * checks that the screen title is shown and that the system inbox items were requested, then taps
 * compose and checks that the recorded intent targets the support chat. The second test taps the
 * first list row and idles the looper. It expects no view intent to have been recorded and no
 * dialog to have been shown.
 */
package com.solvifen.app.feature.eventpromo

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
import com.solvifen.app.feature.support.SupportChatActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.StubBackend

/** The event promo screen as the Messages tab's promo row opens it: its title, the served notice, its compose action; a promo row's tap. */
@RunWith(RobolectricTestRunner::class)
class EventPromoActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun showsTheServedPromoAndItsComposeOpensSupport() {
        val screen = Robolectric.buildActivity(EventPromoActivity::class.java, Intent(ScreenRun.context, EventPromoActivity::class.java)).setup()
        val promo = screen.get()
        val root = promo.window.decorView
        awaitUntil("the served promo") { "Lantern festival" in texts(root) }
        // The title comes from the string resource, so the check works in any locale.
        assertTrue(promo.getString(R.string.event_promo_title) in texts(root))
        // startsWith lets other query parameters follow limit=20.
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/inbox/system/items?limit=20") })

        promo.findViewById<View>(R.id.system_inbox_compose).performClick()
        // The compose action opens the support chat screen.
        assertEquals(SupportChatActivity::class.java.name, shadowOf(promo).nextStartedActivity.component?.className)
        screen.pause().stop().destroy()
    }

    @Test
    fun promoRowWithoutDetailIsIgnored() {
        val screen = Robolectric.buildActivity(EventPromoActivity::class.java, Intent(ScreenRun.context, EventPromoActivity::class.java)).setup()
        val promo = screen.get()
        awaitUntil("the served promo") { "Lantern festival" in texts(promo.window.decorView) }
        // The first child of the list is the served promo row.
        promo.findViewById<RecyclerView>(R.id.system_inbox_list).getChildAt(0).performClick()
        // Idling runs anything the tap posted before the assertions look for results.
        shadowOf(Looper.getMainLooper()).idle()
        // A promo notice carries no detail card: its tap opens neither its link nor a sheet.
        assertTrue(generateSequence { shadowOf(promo).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })
        // A null latest dialog means no dialog was shown during this test.
        assertNull(ShadowDialog.getLatestDialog())
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("events")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
