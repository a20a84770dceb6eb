/*
 * Drives EditProfileActivity against the "profile" StubBackend started once for the class. It
 * signs in user 1001, opens the interests sheet, taps the first chip of the first group and
 * confirms. The test checks both the activity's interests and the PUT body that the save button
 * sends. ProfileRepository and CacheStore are cleared around each test, so every run loads the
 * profile afresh.
 */
package app.profile.edit

import app.errors2.CacheStore
import android.content.Intent
import android.view.ViewGroup
import app.badge.ProfileRepository
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import com.google.android.flexbox.FlexboxLayout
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
import stub.backend.StubBackend

/** Edit profile's interests row: a chip picked in the sheet is shown and saved. */
@RunWith(RobolectricTestRunner::class)
class InterestPickerSheetTest {
    @Before
    fun setUp() {
        backend.received.clear()
        ProfileRepository.clear()
        CacheStore.entries.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() {
        ProfileRepository.clear()
        CacheStore.entries.clear()
        ScreenRun.signOut()
    }

    @Test
    fun savesThePickedInterest() {
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(ScreenRun.context, EditProfileActivity::class.java)).setup()
        val edit = screen.get()
        ScreenRun.awaitUntil("the profile") { edit.loaded }

        // The interests sheet opens from the row bound as securityRow.
        edit.binding.securityRow.performClick()
        ScreenRun.awaitUntil("the interests sheet") { edit.supportFragmentManager.findFragmentByTag("interests_picker_sheet")?.view != null }
        val sheet = edit.supportFragmentManager.findFragmentByTag("interests_picker_sheet")!!.requireView()
        // Takes the first chip of the first group; the test expects it to equal
        // InterestGroups.groups[0].items[0], so the chips must follow that list's order.
        val firstGroup = sheet.findViewById<ViewGroup>(R.id.interestGroupsContainer).getChildAt(0)
        firstGroup.findViewById<FlexboxLayout>(R.id.chipWrap).getChildAt(0).performClick()
        // Done passes the pick back to the activity, whose interests then hold only that one item.
        sheet.findViewById<android.view.View>(R.id.btnDone).performClick()
        val picked = InterestGroups.groups[0].items[0]
        assertEquals(listOf(picked), edit.interests.toList())

        edit.binding.saveButton.performClick()
        // Waits for the PUT sent by the save button; single below fails if more than one was
        // recorded.
        ScreenRun.awaitUntil("the saved profile") { backend.received.any { it.method == "PUT" } }
        // With one interest picked, the body's "interests" value is read as a string and equals
        // that item exactly.
        assertEquals(picked, JSONObject(backend.received.single { it.method == "PUT" }.body).getString("interests"))
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            // Each profile test class starts its own "profile" backend and stops it after its last
            // test.
            backend = ScreenRun.startBackend("profile")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
