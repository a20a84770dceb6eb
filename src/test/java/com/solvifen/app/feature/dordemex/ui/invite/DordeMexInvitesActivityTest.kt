/*
 * The first test opens the invites list with role "owner" and checks the exact target of its
 * first-page request and of the request a status filter sends. The second serves twelve invites
 * against a total of thirteen, so one more page is left to ask for; it then serves a cut-off
 * answer and scrolls to the bottom. The footer slot's banner must then be visible with the
 * expected string resource. Nested serving blocks give the first page and the next page different
 * answers.
 */
package com.solvifen.app.feature.dordemex.ui.invite

import android.content.Intent
import android.view.View
import android.view.ViewGroup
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

/** The agency's invites as the owner screen's invites button opens them (role owner): the served invite, and the pending filter asked for. */
@RunWith(RobolectricTestRunner::class)
class DordeMexInvitesActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun invitesAreListedAndFilteredByStatus() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexInvitesActivity::class.java).putExtra("role", "owner")
        val screen = Robolectric.buildActivity(DordeMexInvitesActivity::class.java, intent).setup()
        val invites = screen.get()
        awaitUntil("the served invite") { "Rami" in texts(invites.window.decorView) }
        // The first request sends an empty status, offset 0 and limit 50.
        assertEquals("/api/v1/my-agency/invites?status=&limit=50&offset=0", backend.received.first { it.target.startsWith("/api/v1/my-agency/invites?") }.target)

        (invites.binding.filters.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        awaitUntil("the pending invites") { backend.received.any { it.target == "/api/v1/my-agency/invites?status=pending&limit=50&offset=0" } }
        screen.pause().stop().destroy()
    }

    @Test
    fun aNextPageThatFailsShowsItsErrorInTheBanner() {
        // Builds 12 rows with ids 1 to 12, target ids 6001 to 6012 and names "Guest 1" to "Guest
        // 12".
        val rows = (1..12).joinToString(",") { """{"id":$it,"target_user_id":${6000 + it},"target_nick_name":"Guest $it","status":"pending","created_at":1765000000,"expires_at":1765086400}""" }
        AgencyBackend.serving("GET", "my-agency/invites", """{"items":[$rows],"total":13,"counts":{"all":13,"pending":13}}""") {
            val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexInvitesActivity::class.java).putExtra("role", "owner")
            val screen = Robolectric.buildActivity(DordeMexInvitesActivity::class.java, intent).setup()
            val invites = screen.get()
            // "Guest 12" is the first page's last row, so once it shows, the whole page has been
            // rendered.
            awaitUntil("the first page") { "Guest 12" in texts(invites.window.decorView) }
            // The next page's answer is cut off, which the app reads as a network failure.
            AgencyBackend.serving("GET", "my-agency/invites", "{") {
                // A scroll offset far past any content lands at the bottom, where the next page is
                // asked for.
                invites.binding.scrollView.scrollTo(0, 100_000)
                awaitUntil("the error banner") { invites.binding.footerSlot.root.visibility == View.VISIBLE }
            }
            // With 12 of 13 invites shown, the next page starts at offset 12, still with limit 50
            // and the empty status.
            assertTrue(backend.received.any { it.target == "/api/v1/my-agency/invites?status=&limit=50&offset=12" })
            // The string is read through the activity, so it resolves in the same configuration as
            // the banner.
            assertEquals(invites.getString(R.string.string_7f120749), invites.binding.footerSlot.subtitle.text.toString())
            screen.pause().stop().destroy()
        }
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
