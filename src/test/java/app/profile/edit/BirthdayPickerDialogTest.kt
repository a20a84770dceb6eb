/*
 * Drives EditProfileActivity against the "profile" StubBackend that is started once for the class.
 * It signs in user 1001, waits for the profile, opens the birthday sheet and reads its three
 * wheels, then changes the day, confirms and saves. The test passes when the PUT body carries the
 * new date as UTC epoch seconds in a string. ProfileRepository and CacheStore are cleared before
 * and after each test, so no profile from an earlier test carries over.
 */
package app.profile.edit

import app.errors2.CacheStore
import android.content.Intent
import android.widget.NumberPicker
import android.widget.TextView
import app.badge.ProfileRepository
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import java.time.LocalDate
import java.time.ZoneOffset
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

/** Edit profile's birthday row: the picker opens on the served birthday, and the picked date is saved. */
@RunWith(RobolectricTestRunner::class)
class BirthdayPickerDialogTest {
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
    fun opensOnTheServedBirthdayAndSavesThePickedDate() {
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(ScreenRun.context, EditProfileActivity::class.java)).setup()
        val edit = screen.get()
        ScreenRun.awaitUntil("the profile") { edit.loaded }

        edit.binding.birthdayRow.performClick()
        // Showing the sheet is a fragment transaction that commits later, so the test waits for
        // its view before reading the wheels.
        ScreenRun.awaitUntil("the birthday picker") { edit.supportFragmentManager.findFragmentByTag("birthday_picker_sheet")?.view != null }
        val picker = edit.supportFragmentManager.findFragmentByTag("birthday_picker_sheet")!!.requireView()
        fun wheel(id: Int) = picker.findViewById<NumberPicker>(id)
        // The year, month and day wheels start at 1999, 4 and 12; the month is 1-based here, as in
        // the LocalDate below.
        assertEquals(listOf(1999, 4, 12), listOf(wheel(R.id.picker_year).value, wheel(R.id.picker_month).value, wheel(R.id.picker_day).value))

        // Only the day changes, to 20, so the expected save is 1999-04-20.
        wheel(R.id.picker_day).value = 20
        picker.findViewById<TextView>(R.id.tv_confirm).performClick()
        edit.binding.saveButton.performClick()
        // The wait is for the PUT that the save button sends; single then fails if more than one
        // PUT was recorded.
        ScreenRun.awaitUntil("the saved profile") { backend.received.any { it.method == "PUT" } }
        val saved = JSONObject(backend.received.single { it.method == "PUT" }.body)
        // Midnight UTC on 1999-04-20, compared as a decimal string because the body holds the
        // birthday as a string.
        val seconds = LocalDate.of(1999, 4, 20).atStartOfDay(ZoneOffset.UTC).toEpochSecond()
        assertEquals(seconds.toString(), saved.getString("birthday"))
        // Runs the activity through the rest of its lifecycle so that it does not outlive the
        // test.
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The fake keystore is installed before the first sign-in in this class, because the
            // session store opens with it.
            FakeAndroidKeyStore.install()
            backend = ScreenRun.startBackend("profile")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
