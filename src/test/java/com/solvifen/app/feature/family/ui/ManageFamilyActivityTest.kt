/*
 * Checks the leader's manage page with family state served as the active leader of family 8, with
 * edit, transfer and disband allowed. The transfer and disband rows must become visible. Transfer
 * must launch the transfer screen for family 8. Confirming disband must POST to that family's
 * disband endpoint, finish the page and launch the family screen. Each test signs in fresh and
 * clears the session caches afterwards, and the stub backend runs for the whole class.
 */
package com.solvifen.app.feature.family.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solvifen.app.feature.family.ui.FamilyScreens.awaitUntil
import com.solvifen.app.feature.family.ui.FamilyScreens.backend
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
import org.robolectric.shadows.ShadowDialog

/** The leader's manage page (the edit form's manage entry): transfer opens the transfer screen, disband reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ManageFamilyActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun opensTheTransferAndDisbandsTheFamily() {
        // Written to the answers folder before the activity is built, so the state request made
        // while the page starts is answered with these leader permissions.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":8,"family_status":"active","viewer_role":"leader","can_edit":true,"can_transfer_ownership":true,"can_disband":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), ManageFamilyActivity::class.java).putExtra(ManageFamilyActivity.EXTRA_FAMILY_ID, 8)
        val screen = Robolectric.buildActivity(ManageFamilyActivity::class.java, intent).setup().get()
        // Both views are found once, and the wait below polls their visibility instead of looking
        // them up again.
        val transfer = screen.findViewById<View>(com.solvifen.app.R.id.menu_transfer)
        val disband = screen.findViewById<View>(com.solvifen.app.R.id.menu_disband)

        awaitUntil("the leader's rows") { transfer.visibility == View.VISIBLE && disband.visibility == View.VISIBLE }
        transfer.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(TransferOwnershipActivity::class.java.name, next?.component?.className)
        // 0 is getIntExtra's fallback, so a missing family_id fails here rather than passing
        // silently.
        assertEquals(8, next?.getIntExtra("family_id", 0))

        // The disband tap must raise an AlertDialog. Its positive button confirms, and the cast
        // fails if the latest dialog is of another type.
        disband.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil("the page to close") { screen.isFinishing }
        // Method and full path must both match, so a GET or a different family id would not count.
        assertTrue(backend.received.any { it.method == "POST" && it.target == "/api/v1/family/8/disband" })
        // Finishing is not enough on its own: the page must also have launched the family screen.
        assertEquals(FamilyActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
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
