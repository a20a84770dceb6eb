/*
 * Checks the family member list with Robolectric for family 7, viewed by its leader as set in each
 * test's family/state reply. The permission flags in that reply decide which rows of the member
 * action sheet show. A tap on a member row opens the sheet, which is then read as Robolectric's
 * latest dialog; removal opens a second AlertDialog for confirmation. Each test waits for a
 * specific POST path with the member id 3003 in it. One test replaces the kick reply with a
 * refusal and writes the success reply back in a finally block.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyScreens.backend

/** The member list the detail page's members button opens, and its way to the join requests. */
@RunWith(RobolectricTestRunner::class)
class FamilyMembersActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun showsTheServedMembersAndOpensTheRequests() {
        // can_view_requests and can_kick_members are set so the requests entry and the remove row
        // are offered to this leader.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":7,
            "family_status":"active","viewer_role":"leader","can_view_requests":true,"can_kick_members":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyMembersActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(FamilyMembersActivity::class.java, intent).setup().get()

        awaitUntil("the served member") { "Lea" in texts(screen.window.decorView) }
        // In this leader view the primaryText view acts as the entry to the join requests.
        screen.binding.primaryText.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(FamilyRequestsActivity::class.java.name, next?.component?.className)
        // The requests screen needs the family id passed on, so the extra is checked as well as
        // the class.
        assertEquals(7, next?.getIntExtra("family_id", 0))
    }

    @Test
    fun theLeaderRemovesAMemberThroughTheActionSheet() {
        // Without can_manage_admins in this state, the test exercises only the remove path of the
        // sheet.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":7,
            "family_status":"active","viewer_role":"leader","can_view_requests":true,"can_kick_members":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyMembersActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(FamilyMembersActivity::class.java, intent).setup().get()

        awaitUntil("the served members") { "Kai" in texts(screen.window.decorView) }
        val list = screen.binding.membersList
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Kai" in texts(it) }.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The remove row is checked as VISIBLE before the click, because can_kick_members must
        // make it appear.
        val remove = sheet.findViewById<View>(R.id.remove_view)
        assertEquals(View.VISIBLE, remove.visibility)
        remove.performClick()
        // Removal asks for confirmation in a second dialog, which is now the latest one, and its
        // positive button sends the kick.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        awaitUntil("the removal") { backend.received.any { it.method == "POST" && it.target == "/api/v1/family/7/members/3003/kick" } }
    }

    @Test
    fun theLeaderMakesAMemberAnAdminThroughTheRoleRow() {
        // can_manage_admins is added so the sheet offers the role row.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":7,
            "family_status":"active","viewer_role":"leader","can_view_requests":true,"can_kick_members":true,"can_manage_admins":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyMembersActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(FamilyMembersActivity::class.java, intent).setup().get()

        awaitUntil("the served members") { "Kai" in texts(screen.window.decorView) }
        val list = screen.binding.membersList
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Kai" in texts(it) }.performClick()
        val role = ShadowDialog.getLatestDialog().findViewById<View>(R.id.role_view)
        assertEquals(View.VISIBLE, role.visibility)
        role.performClick()

        // A member list request count of two or more means the list was fetched again after the
        // setAdmin POST, not just loaded once at start.
        awaitUntil("the reload after the role change") {
            backend.received.any { it.method == "POST" && it.target == "/api/v1/family/7/members/3003/setAdmin?is_admin=1" } &&
                backend.received.count { it.target.startsWith("/api/v1/family/7/members?") } >= 2
        }
        // Tapping the role row must not remove the member.
        assertEquals(false, backend.received.any { it.target.endsWith("/kick") })
    }

    @Test
    fun aRefusedRemovalShowsTheServersReason() {
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":7,
            "family_status":"active","viewer_role":"leader","can_view_requests":true,"can_kick_members":true}""")
        // Replaces the kick reply with a refusal carrying error_key not_member; the finally block
        // puts back the plain ok reply for the other tests.
        FamilyScreens.serve("POST", "family/7/members/3003/kick", """{"ok":false,"error_key":"not_member"}""")
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), FamilyMembersActivity::class.java).putExtra("family_id", 7)
            val screen = Robolectric.buildActivity(FamilyMembersActivity::class.java, intent).setup().get()
            awaitUntil("the served members") { "Kai" in texts(screen.window.decorView) }
            val list = screen.binding.membersList
            (0 until list.childCount).map { list.getChildAt(it) }.first { "Kai" in texts(it) }.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.remove_view).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            // The toast must show the string resource that the screen maps not_member to, not the
            // raw key.
            awaitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.family_error_not_member) }
        } finally {
            FamilyScreens.serve("POST", "family/7/members/3003/kick", """{"ok":true}""")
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
