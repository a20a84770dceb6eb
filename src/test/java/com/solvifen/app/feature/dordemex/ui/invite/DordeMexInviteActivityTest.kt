/*
 * Both tests open the invite screen with role "owner" and query "5005" as extras, so the target
 * lookup starts from the extra without any typing. The first test follows the lookup, the tap on
 * send and the invited user shown by id. The second taps send against two refusing answers and
 * checks the toast each one raises. The send control is the subtitle TextView found by resource
 * id. A tap only counts once the state section is shown, and isShown is true only when that view
 * and all its ancestors are visible.
 */
package com.solvifen.app.feature.dordemex.ui.invite

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import org.robolectric.RuntimeEnvironment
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
import org.robolectric.shadows.ShadowToast

/** The invite screen as the owner screen's search opens it (role owner, query): the target looked up and invited. */
@RunWith(RobolectricTestRunner::class)
class DordeMexInviteActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun searchedUserIsFoundAndInvited() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexInviteActivity::class.java)
            .putExtra("role", "owner").putExtra("query", "5005")
        val screen = Robolectric.buildActivity(DordeMexInviteActivity::class.java, intent).setup()
        val invite = screen.get()
        // any with `in` finds the agency name inside a longer text.
        awaitUntil("the agency name") { texts(invite.window.decorView).any { "Aurora Agency" in it } }
        awaitUntil("the target lookup") { backend.received.any { it.target == "/api/v1/host-center/invites/resolve-target" } }
        // contains lets the lookup body hold other keys, unlike the exact compare on the send body
        // below.
        assertTrue(backend.received.first { it.target == "/api/v1/host-center/invites/resolve-target" }.body.contains("\"query\":\"5005\""))

        val send = invite.findViewById<TextView>(R.id.dordemex_invite_subtitle)
        awaitUntil("the found target") { invite.findViewById<View>(R.id.dordemex_invite_state_section).isShown }
        send.performClick()
        awaitUntil("the invite sent") { backend.received.any { it.target == "/api/v1/host-center/invites/send" } }
        // The id goes out as a JSON number under target_user_id, with no other keys.
        assertEquals("{\"target_user_id\":5005}", backend.received.first { it.target == "/api/v1/host-center/invites/send" }.body)
        // "ID5005" must be one whole shown text.
        awaitUntil("the invited user shown") { "ID5005" in texts(invite.window.decorView) }
        screen.pause().stop().destroy()
    }

    @Test
    fun aRefusedInviteIsToldInAToast() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexInviteActivity::class.java)
            .putExtra("role", "owner").putExtra("query", "5005")
        val screen = Robolectric.buildActivity(DordeMexInviteActivity::class.java, intent).setup()
        val invite = screen.get()
        val send = invite.findViewById<TextView>(R.id.dordemex_invite_subtitle)
        awaitUntil("the found target") { invite.findViewById<View>(R.id.dordemex_invite_state_section).isShown }
        // A refusal without a key is told by the generic message; one for the owner's role by that role's message.
        for ((answer, message) in listOf(
            """{"ok":false}""" to "Something went wrong. Please try again.",
            """{"ok":false,"error_key":"not_owner"}""" to "Only the agency owner can do this.",
        )) {
            // Each pass of the loop sets its own answer for the send request, and only inside this
            // block.
            AgencyBackend.serving("POST", "host-center/invites/send", answer) {
                // Clearing the recorded toasts makes the wait below stop only at the toast from
                // this tap, not the one left by the previous answer.
                ShadowToast.reset()
                send.performClick()
                awaitUntil("the toast for $answer") { ShadowToast.getTextOfLatestToast() != null }
                assertEquals(message, ShadowToast.getTextOfLatestToast())
            }
        }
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
