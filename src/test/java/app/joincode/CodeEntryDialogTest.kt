/*
 * Opens another user's home, taps their locked room's card and enters the join code in the dialog
 * that appears. A first confirm with four of the six digits must send no join request. Filling the
 * last two digits and confirming again sends the join with the whole code and starts the room
 * screen. The stub voice backend is shared by the class and cleared before each test. tearDown
 * clears only the session prefs.
 */
package app.joincode

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.voice.LantaRenActivity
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
import stub.backend.StubBackend

/**
 * The join code asked for a locked room a user's home shows them in (the home's room card): a partial code is not
 * sent; the whole code joins the room for the viewer with it, and the room opens with it.
 */
@RunWith(RobolectricTestRunner::class)
class CodeEntryDialogTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() {
        UserSession2.sessionPrefs = null
    }

    @Test
    fun wholeCodeJoinsTheLockedRoomAndOpensItWithTheCode() {
        val homeScreen = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(ScreenRun.context, 2002)).setup()
        val home = homeScreen.get()
        // Omar is in his locked room: his home shows its card, whose tap asks for the code.
        val card = home.binding.pageTwoSection.rootLayout
        ScreenRun.awaitUntil("Omar's room card") { card.visibility == View.VISIBLE }
        card.performClick()
        // Waits until the dialog's view exists, so requireView below does not throw.
        ScreenRun.awaitUntil("the join code") { home.supportFragmentManager.findFragmentByTag("UserHomeJoinPasscode")?.view != null }
        val dialog = home.supportFragmentManager.findFragmentByTag("UserHomeJoinPasscode") as CodeEntryDialog
        val view = dialog.requireView()
        assertEquals("Omar", view.findViewById<TextView>(R.id.roomOwnerName).text.toString())

        "2468".forEachIndexed { i, digit -> dialog.digitFields[i].setText(digit.toString()) }
        view.findViewById<TextView>(R.id.confirmButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The prefix match catches any join attempt for room 503, whatever its query.
        assertTrue(backend.received.none { it.target.startsWith("/api/v1/voice/rooms/503?") })

        "13".forEachIndexed { i, digit -> dialog.digitFields[4 + i].setText(digit.toString()) }
        // Fields 4 and 5 complete the six digits, so the code reads 246813.
        view.findViewById<TextView>(R.id.confirmButton).performClick()
        // peek leaves the intent queued, so the check below can still take it.
        ScreenRun.awaitUntil("the joined room") { shadowOf(home).peekNextStartedActivity()?.component?.className == LantaRenActivity::class.java.name }
        val join = backend.received.single { it.target.startsWith("/api/v1/voice/rooms/503?") }
        // The join carries the viewer's id 1001 and the six digits as password.
        assertEquals("/api/v1/voice/rooms/503?user_id=1001&password=246813", join.target)
        // nextStartedActivity takes the same intent off the queue to read the room id.
        assertEquals(503, shadowOf(home).nextStartedActivity.getIntExtra("extra_room_id", 0))
        homeScreen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("voice")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
