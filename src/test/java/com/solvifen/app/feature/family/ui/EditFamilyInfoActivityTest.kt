/*
 * Runs the leader's family edit form under Robolectric through FamilyScreens, which is started
 * once for the class, with a sign-in and sign-out around each test. Each test first serves a
 * family state for the family id in the intent. The first test waits for the served name, checks
 * the served notice, renames the family, and saves. It then checks the join-type POST and the
 * single updateInfo body. The second test serves a family whose save button must stay disabled, as
 * the test name says, because it has no logo.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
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

/** The leader's edit form (the detail page's settings button): the served family fills it, and a save reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class EditFamilyInfoActivityTest {

    @Before
    fun setUp() = FamilyScreens.signIn()

    @After
    fun tearDown() = FamilyScreens.signOut()

    @Test
    fun showsTheFamilyAndSavesTheEdit() {
        // The leader state, with can_edit true, is what lets the form open for family 8.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":8,"family_status":"active","viewer_role":"leader","can_edit":true,"can_transfer_ownership":true,"can_disband":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), EditFamilyInfoActivity::class.java).putExtra("family_id", 8)
        val screen = Robolectric.buildActivity(EditFamilyInfoActivity::class.java, intent).setup().get()

        // In this screen the field bound as emptyText holds the family name, and it fills once the
        // served family arrives.
        awaitUntil("the served family") { screen.binding.emptyText.text.toString() == "Sun Crew" }
        // The field bound as listView holds the served notice.
        assertEquals("Be kind", screen.binding.listView.text.toString())
        screen.binding.emptyText.setText("Star Crew")
        // actionView is the save action.
        screen.binding.actionView.performClick()

        // The join type goes as its own POST with join_type=1 in the query; the test waits on it
        // before reading the update.
        awaitUntil("the join type") { backend.received.any { it.method == "POST" && it.target == "/api/v1/family/8/settings/requestType?join_type=1" } }
        val update = backend.received.single { it.method == "POST" && it.target == "/api/v1/family/8/updateInfo" }
        // The update body carries the new name and keeps the served logo URL.
        assertTrue(update.body, "\"name\":\"Star Crew\"" in update.body && "https://img.example/sun.png" in update.body)
    }

    @Test
    fun aFamilyWithoutALogoCannotBeSaved() {
        // This state omits the transfer and disband flags but still allows editing.
        FamilyScreens.serve("GET", "family/state", """{"membership_state":"active_leader","family_id":7,"family_status":"active","viewer_role":"leader","can_edit":true}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), EditFamilyInfoActivity::class.java).putExtra("family_id", 7)
        val screen = Robolectric.buildActivity(EditFamilyInfoActivity::class.java, intent).setup().get()

        awaitUntil("the served family") { screen.binding.emptyText.text.toString() == "Moon Riders" }
        // The family is shown, but saving is disabled, so no update can be sent.
        assertFalse(screen.binding.actionView.isEnabled)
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
