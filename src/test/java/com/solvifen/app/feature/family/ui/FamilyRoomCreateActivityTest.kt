/*
 * Checks the family room create screen for family 7 with Robolectric. In the first test the
 * categories load and enable the create button, a title is typed, and the create POST opens the
 * new room in the voice room activity. In the second test the voice/me/room reply is replaced so
 * the creator already has a room. Create then opens that room without posting and shows a toast.
 * The finally block writes back the no-room reply, so later tests in the class can create rooms
 * again.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
import com.solvifen.app.feature.family.ui.FamilyScreens.texts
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A new family room (the detail page's create-room action): the served categories, then the room is made and opened; a
 * creator who has a room already is taken to it.
 */
@RunWith(RobolectricTestRunner::class)
class FamilyRoomCreateActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun createsTheRoomAndOpensIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyRoomCreateActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(FamilyRoomCreateActivity::class.java, intent).setup().get()
        // The create button stays disabled until the categories load, so its enabled state is the
        // load signal.
        val create = screen.findViewById<Button>(R.id.family_room_create)

        awaitUntil("the served categories") { create.isEnabled }
        assertTrue("Chat" in texts(screen.window.decorView))
        screen.findViewById<EditText>(R.id.room_title).setText("Riders Night")
        create.performClick()

        awaitUntil("the room") { screen.isFinishing }
        // single fails if the room was posted more than once; user_id=1001 is the signed-in user's
        // id in the query.
        val made = backend.received.single { it.method == "POST" && it.target == "/api/v1/voice/rooms?user_id=1001" }
        // The body is passed as the failure message, so a mismatch prints what was sent; the JSON
        // must hold the typed title and classified_id 4.
        assertTrue(made.body, "\"title\":\"Riders Night\"" in made.body && "\"classified_id\":4" in made.body)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(LantaRenActivity::class.java.name, next?.component?.className)
        // 601 is the room id from the served create reply, passed to the voice room as
        // extra_room_id.
        assertEquals(601, next?.getIntExtra("extra_room_id", 0))
    }

    @Test
    fun aCreatorWithARoomIsTakenToIt() {
        // A creator who already has room 777, so create must check this before posting.
        FamilyScreens.serve("GET", "voice/me/room", """{"has_room":true,"room":{"room_id":777,"title":"Nia's room","classified_id":4,"live_image":"","watch_number":3,"virtual_watch_number":0}}""")
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), FamilyRoomCreateActivity::class.java).putExtra("family_id", 7)
            val screen = Robolectric.buildActivity(FamilyRoomCreateActivity::class.java, intent).setup().get()
            val create = screen.findViewById<Button>(R.id.family_room_create)
            awaitUntil("the served categories") { create.isEnabled }
            screen.findViewById<EditText>(R.id.room_title).setText("Riders Night")
            create.performClick()

            awaitUntil("the room") { screen.isFinishing }
            // The room check goes out as a GET with the user id in the query.
            assertTrue(backend.received.any { it.target == "/api/v1/voice/me/room?user_id=1001" })
            // No POST of any kind may be sent when a room exists, so the create request is never
            // made.
            assertTrue(backend.received.none { it.method == "POST" })
            // The toast text is matched as a literal English string, so the test depends on the
            // default locale's wording.
            assertEquals("You already have a room.", ShadowToast.getTextOfLatestToast())
            assertEquals(777, shadowOf(screen).nextStartedActivity?.getIntExtra("extra_room_id", 0))
        } finally {
            // Puts back the no-room reply that the first test relies on.
            FamilyScreens.serve("GET", "voice/me/room", """{"has_room":false,"room":null}""")
        }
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
