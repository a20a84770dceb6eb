/*
 * Walks the ownership transfer flow for family 8 with the leader's state served. The screen lists
 * candidates, and the first row is selected. The subtitle control opens a confirm sheet tagged
 * transfer_ownership_confirm, which must show the chosen member's name. The sheet's checkbox is
 * ticked and its confirm control tapped. The screen must then finish, and a transferOwnership POST
 * naming user 3003 must have reached the stub backend.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.family.ui.TransferOwnershipFragment
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
import com.solvifen.app.feature.family.ui.FamilyScreens.texts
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

/** Handing the family to a member (the manage page's transfer row): the served candidate, the confirm sheet, the transfer. */
@RunWith(RobolectricTestRunner::class)
class TransferOwnershipActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun transfersTheFamilyToTheChosenMember() {
        // Served before the screen is built so its state request gets leader permissions,
        // including can_transfer_ownership.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":8,"family_status":"active","viewer_role":"leader","can_edit":true,"can_transfer_ownership":true,"can_disband":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), TransferOwnershipActivity::class.java).putExtra("family_id", 8)
        val screen = Robolectric.buildActivity(TransferOwnershipActivity::class.java, intent).setup().get()

        awaitUntil("the served candidate") { "Omar" in texts(screen.window.decorView) }
        (screen.binding.scrollView as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.binding.subtitleText.performClick()
        // The wait requires a non-null binding, not just the fragment, because the assertions
        // below read the sheet's views through it.
        awaitUntil("the confirm sheet") {
            (screen.supportFragmentManager.findFragmentByTag("transfer_ownership_confirm") as TransferOwnershipFragment?)?.binding != null
        }
        val sheet = screen.supportFragmentManager.findFragmentByTag("transfer_ownership_confirm") as TransferOwnershipFragment
        assertEquals("Omar", sheet.binding!!.overlay.text.toString())
        // The checkbox is set directly rather than clicked, and it is ticked before the confirm
        // tap.
        sheet.binding!!.container.isChecked = true
        sheet.binding!!.subtitle.performClick()

        awaitUntil("the transfer") { screen.isFinishing }
        // The new leader goes as the new_leader_uid query parameter, and the whole target must
        // match exactly.
        assertTrue(backend.received.any { it.method == "POST" && it.target == "/api/v1/family/8/transferOwnership?new_leader_uid=3003" })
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
