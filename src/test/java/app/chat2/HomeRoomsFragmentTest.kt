package app.chat2

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.ui.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The home tab's create-room button, for a user without a room: the create-room sheet offers the stand-in's
 * categories (src/test/resources/backend/start), and Create makes the room there and opens it.
 */
@RunWith(RobolectricTestRunner::class)
class HomeRoomsFragmentTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun createRoomSheetCreatesTheRoomAndOpensIt() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val home = mainScreen.get().supportFragmentManager.findFragmentByTag("tab_home") as HomeRoomsFragment
        home.requireView().findViewById<android.view.View>(R.id.btnHomeCreateRoom).performClick()

        var sheet: VoiceCategoryDialogView? = null
        ScreenRun.awaitUntil("the create-room sheet's categories") {
            val view = home.childFragmentManager.findFragmentByTag("CreateLantaRenBottomSheet")?.view
            sheet = view?.let { VoiceCategoryDialogView(it) }
            (sheet?.categories?.childCount ?: 0) == 2
        }
        val shown = sheet!!
        assertEquals("Music", (shown.categories.getChildAt(0) as RadioButton).text)
        shown.categories.check(shown.categories.getChildAt(0).id)
        shown.title.setText("Night Songs")
        shown.create.performClick()

        val app = shadowOf(ScreenRun.context as android.app.Application)
        var room: Intent? = null
        ScreenRun.awaitUntil("the new room to open") {
            room = generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == LantaRenActivity::class.java.name } ?: room
            room != null
        }
        assertEquals(601, room!!.getIntExtra("extra_room_id", 0))
        val create = backend.received.single { it.method == "POST" }
        assertEquals("/api/v1/voice/rooms?user_id=1001", create.target)
        val body = JSONObject(create.body)
        assertEquals("Night Songs", body.getString("title"))
        assertEquals(3, body.getInt("classified_id"))
        // Leaving the home screen closes its realtime socket, so no reconnect outlives the test.
        mainScreen.pause().stop()
    }

    @Test
    fun tappingAServedRoomOpensIt() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, Intent(ScreenRun.context, MainActivity::class.java)).setup()
        val home = mainScreen.get().supportFragmentManager.findFragmentByTag("tab_home") as HomeRoomsFragment
        var title: android.view.View? = null
        ScreenRun.awaitUntil("the served room") {
            title = findText(home.requireView(), "Evening Lounge")
            title != null
        }
        var row = title!!
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as android.view.View
        row.performClick()
        val room = shadowOf(mainScreen.get()).nextStartedActivity
        assertEquals(LantaRenActivity::class.java.name, room.component?.className)
        assertEquals(501, room.getIntExtra("extra_room_id", 0))
        mainScreen.pause().stop()
    }

    private fun findText(view: android.view.View, text: String): android.view.View? = when {
        view.visibility != android.view.View.VISIBLE -> null
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private class VoiceCategoryDialogView(view: android.view.View) {
        val categories: RadioGroup = view.findViewById(R.id.voiceCategoryGroup)
        val title: EditText = view.findViewById(R.id.voiceRoomTitleEdit)
        val create: Button = view.findViewById(R.id.voiceCreateButton)
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("start")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
