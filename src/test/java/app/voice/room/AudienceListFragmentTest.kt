/*
 * Drives LantaRenActivity for room 501 in Robolectric against a StubBackend started once for the
 * class. Each test taps the viewer count and finds the audience sheet by its tag. setUp clears the
 * recorded requests and the static member and card caches, so each test starts with nothing cached
 * and no card throttled. Idling the main looper after a click runs the posted fragment transaction
 * before the lookup by tag. awaitUntil polls for what the served answers fill in later.
 */
package app.voice.room

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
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
 * The room's audience list: the room's viewer count opens it; it lists the members the stand-in serves for the room,
 * and a member's row opens that member's user card.
 */
@RunWith(RobolectricTestRunner::class)
class AudienceListFragmentTest {

    @Before
    fun setUp() {
        // Assertions on backend.received then see only this test's requests.
        backend.received.clear()
        // The viewer id the card reports later (1001) comes from this sign-in.
        ScreenRun.signIn(1001)
        // Members other tests left cached: the sheet would not ask for them again.
        VoiceMemberCache.clearAll()
        // User cards opened by other tests: their tags throttle a new card for the same user.
        synchronized(FollowUserHost.pendingShows) {
            FollowUserHost.pendingShows.clear()
            FollowUserHost.lastShownAt.clear()
        }
    }

    @After
    fun tearDown() {
        // The keystore stays: a late request of the room then opens the encrypted store, not the plain one.
        UserSession2.sessionPrefs = null
    }

    @Test
    fun viewerCountOpensTheServedAudienceAndAMemberRowOpensTheirCard() {
        val roomScreen = Robolectric.buildActivity(LantaRenActivity::class.java, LantaRenEntry.createEntryIntent(ScreenRun.context, 501)).setup()
        val room = roomScreen.get()
        room.findViewById<View>(R.id.room_viewers).performClick()
        // Without the idle, the sheet is not yet added and the cast below fails on null.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = room.supportFragmentManager.findFragmentByTag("VoiceAudienceListBottomSheet") as AudienceListFragment
        val view = sheet.requireView()
        // The list fills from the backend's answer, so the test waits for a served name rather
        // than reading the list at once.
        ScreenRun.awaitUntil("the served audience") { "Sara" in ScreenRun.texts(view) }
        assertTrue("Omar" in ScreenRun.texts(view))
        // The sheet asked the lite audience path for the room id passed in the entry intent.
        assertTrue(backend.received.any { it.target == "/api/v1/voice/rooms/501/audience-lite" })

        val list = view.findViewById<RecyclerView>(R.id.rv_audience)
        rowWith(list, "Sara").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The card's tag ends with the tapped member's id, so Sara's row gives the tag for 3003.
        val card = room.supportFragmentManager.findFragmentByTag("VoiceUserProfileBottomSheet_3003") as FollowUserHost
        ScreenRun.awaitUntil("the member's card") { card.view?.findViewById<TextView>(R.id.voiceProfileName)?.text?.toString() == "Sara" }
        // The card targets the tapped member and records the signed-in user as the viewer.
        assertEquals(3003, card.cardState.targetUserId)
        assertEquals(1001, card.cardState.viewerUserId)
        // Destroying the activity keeps it from living on into the next test.
        roomScreen.pause().stop().destroy()
    }

    @Test
    fun searchKeepsMembersByNameOrIdStartAndSaysWhenNoneMatch() {
        val roomScreen = Robolectric.buildActivity(LantaRenActivity::class.java, LantaRenEntry.createEntryIntent(ScreenRun.context, 501)).setup()
        val room = roomScreen.get()
        room.findViewById<View>(R.id.room_viewers).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val view = (room.supportFragmentManager.findFragmentByTag("VoiceAudienceListBottomSheet") as AudienceListFragment).requireView()
        ScreenRun.awaitUntil("the served audience") { "Sara" in ScreenRun.texts(view) }
        val search = view.findViewById<EditText>(R.id.et_search)
        // "sA" checks that a name match ignores case. "200" matches only Omar, by the start of his
        // id.
        for ((query, shown) in listOf("sA" to "Sara", "200" to "Omar")) {
            search.setText(query)
            // The list diffs off the main thread.
            ScreenRun.awaitUntil("the members matching $query") {
                val names = ScreenRun.texts(view.findViewById(R.id.rv_audience))
                // The expected member must be present and every other served name absent, so a
                // list still showing both fails the wait.
                shown in names && (setOf("Sara", "Omar") - shown).none { it in names }
            }
        }
        search.setText("zz")
        // A query that matches no member hides the list itself rather than leaving it empty.
        ScreenRun.awaitUntil("no member matching") { view.findViewById<View>(R.id.rv_audience).visibility == View.GONE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.rv_audience).visibility)
        // The empty line shows the search-specific text, not a general empty message.
        assertEquals(room.getString(R.string.audience_list_empty_search), view.findViewById<TextView>(R.id.tv_empty).text.toString())
        roomScreen.pause().stop().destroy()
    }

    /**
     * Only rows the RecyclerView has bound as children are searched. first throws if no row shows
     * the name.
     */
    private fun rowWith(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in ScreenRun.texts(it) }

    companion object {
        /**
         * Set once in startBackend and shared by every test of the class.
         */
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
