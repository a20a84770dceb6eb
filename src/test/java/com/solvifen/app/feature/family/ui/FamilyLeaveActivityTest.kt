/*
 * Checks the leave confirm screen with Robolectric. For family 7, confirming sends the leave POST,
 * and the screen finishes with RESULT_OK. For family 9, the default answers refuse the leave; the
 * screen stays open, turns the button back on, and shows the error as a toast. Two further tests
 * serve family names through leaveMessageFor: one with an emoji marker of UTF-8 bytes and one with
 * an escaped surrogate pair. Both expect the same message as a name written with the real
 * surrogate pair.
 */
package com.solvifen.app.feature.family.ui

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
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
import org.robolectric.shadows.ShadowToast

/** The leave confirm (the detail page's leave button): names the served family, and confirming reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FamilyLeaveActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun namesTheFamilyAndConfirmsTheLeave() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyLeaveActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(FamilyLeaveActivity::class.java, intent).setup().get()

        awaitUntil("the family's name") { "Moon Riders" in screen.findViewById<TextView>(R.id.messageText).text.toString() }
        screen.findViewById<Button>(R.id.confirmButton).performClick()

        awaitUntil("the answer") { screen.isFinishing }
        assertTrue(backend.received.any { it.method == "POST" && it.target == "/api/v1/family/7/leave" })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aRefusalStaysOpenWithTheServersReason() {
        // Family 9's leave reply in the default answers is a refusal that the screen maps to the
        // leader-cannot-leave string.
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyLeaveActivity::class.java).putExtra("family_id", 9)
        val screen = Robolectric.buildActivity(FamilyLeaveActivity::class.java, intent).setup().get()
        val confirm = screen.findViewById<Button>(R.id.confirmButton)
        confirm.performClick()

        // Both conditions are awaited, because the button coming back on alone does not show that
        // the toast was raised.
        awaitUntil("the refusal") { confirm.isEnabled && ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.family_error_leader_cannot_leave), ShadowToast.getTextOfLatestToast())
        // A refusal must leave the screen open, so the user can read the reason and back out.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aNameWithAnEmojiMarkerOfUtf8BytesShowsTheEmoji() {
        // The marker's byte list must come out as the same text as the surrogate pair in the
        // expected message, with the rest of the name kept.
        assertEquals(leaveMessage("\uD83D\uDE00 Riders"), leaveMessageFor(31, "[[EMOJI:F0,9F,98,80]] Riders"))
    }

    @Test
    fun aNameWithAnEscapedSurrogatePairShowsTheEmoji() {
        // In the raw string each backslash is doubled, so JSON decoding leaves a literal
        // backslash-u escape in the name, and the screen must turn it into the emoji.
        assertEquals(leaveMessage("\uD83D\uDE00 Riders"), leaveMessageFor(32, """\\uD83D\\uDE00 Riders"""))
    }

    /**
     * Builds the expected message from the same format string the screen uses, so only the name
     * part is under test.
     */
    private fun leaveMessage(name: String) = RuntimeEnvironment.getApplication().getString(R.string.family_leave_message, name)

    /** Serves family [id] named [jsonName] (as written inside the JSON string) and returns the message the screen shows. */
    private fun leaveMessageFor(id: Int, jsonName: String): String {
        // jsonName is pasted into the JSON unescaped, so it must already be valid JSON string
        // content; ids 31 and 32 are used only here and are not restored.
        FamilyScreens.serve("GET", "family/$id", """{"family_id":$id,"name":"$jsonName","logo":null,"family_level":1,"leader_uid":2002,"notice":null,"manifesto":null,"member_count":2,"member_limit":50,"join_type":1}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyLeaveActivity::class.java).putExtra("family_id", id)
        val screen = Robolectric.buildActivity(FamilyLeaveActivity::class.java, intent).setup().get()
        val message = screen.findViewById<TextView>(R.id.messageText)
        // The wait matches only the plain word, so it ends as soon as the name is shown, however
        // the emoji came out.
        awaitUntil("the family's name") { "Riders" in message.text.toString() }
        return message.text.toString()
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
