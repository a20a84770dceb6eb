/*
 * Drives the phone sign-in screens under Robolectric against a stub backend that is started once
 * per class from the "signin" answers. Before each test, setUp clears the recorded requests and
 * drops the session, so no test sees another test's traffic or login. Robolectric does not launch
 * the activities that a screen starts, so each test takes the started intent and builds the next
 * activity from it. pickCountry opens a screen's country sheet, waits for the list to load,
 * filters it down to one row and taps that row.
 */
package com.solvifen.app.feature.auth

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The phone sign-in screens: each one's country picker sets the dial code (the phone screen hands its choice on to the
 * password screen), and the Google and Facebook cards run the sign-in screen's own buttons (the stand-in's config,
 * src/test/resources/backend/signin, turns Facebook on; its SDK stand-in signs nobody in).
 */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signOut()
    }

    @Test
    fun countryPickersOfBothPhoneScreensSetTheDialCode() {
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        pickCountry(phone, "country_picker", "Japan")
        assertEquals("+81", phone.findViewById<TextView>(R.id.tvDialCode).text.toString())

        phone.findViewById<View>(R.id.tvPasswordLogin).performClick()
        // The password screen is built from the intent the phone screen started, so its "+81"
        // shows that the Japan choice was carried in that intent.
        val password = Robolectric.buildActivity(PhonePasswordLoginActivity::class.java, shadowOf(phone).nextStartedActivity).setup().get()
        assertEquals("+81", password.findViewById<TextView>(R.id.tvDialCode).text.toString())
        pickCountry(password, "country_picker_pwd", "Germany")
        assertEquals("+49", password.findViewById<TextView>(R.id.tvDialCode).text.toString())
    }

    @Test
    fun facebookCardOnThePhoneScreenRunsTheSignInScreensFacebookLogin() {
        val loginScreen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = loginScreen.get()
        // The phone option is clicked only after the served config has loaded, within awaitUntil's
        // ten-second wall-clock limit.
        ScreenRun.awaitUntil("the sign-in config") { login.termsPromptShown }
        login.findViewById<View>(R.id.viewPhone).performClick()
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

        phone.findViewById<View>(R.id.flOptionTwo).performClick()
        val back = shadowOf(phone).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, back.component?.className)
        // FLAG_ACTIVITY_CLEAR_TOP is checked with a bit test because the intent may carry other
        // flags as well.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(phone.isFinishing)
        // The intent is delivered to the same sign-in activity that is still running, through
        // newIntent, the way a clear-top start reaches an existing instance. No new activity is
        // built.
        loginScreen.newIntent(back)
        // The Facebook login the sign-in screen's button starts.
        assertEquals("com.facebook.login.LOGIN", shadowOf(login).nextStartedActivityForResult.intent.action)
    }

    /** Opens [screen]'s country picker (shown under [tag]), searches for [name] and taps the one row found. */
    private fun pickCountry(screen: AppCompatActivity, tag: String, name: String) {
        screen.findViewById<View>(R.id.llCountry).performClick()
        var list: RecyclerView? = null
        ScreenRun.awaitUntil("the country list") {
            val sheet = screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
            list = sheet?.dialog?.findViewById(R.id.searchedItemsListView)
            (list?.adapter?.itemCount ?: 0) > 1
        }
        // The search field is looked up from the list's root view, which is inside the sheet's
        // dialog and not in the activity's layout.
        list!!.rootView.findViewById<EditText>(R.id.idMoreBtn).setText(name)
        // The wait needs both the adapter count and the laid-out child count to be one, so that
        // getChildAt(0) below is the searched country's row and is attached.
        ScreenRun.awaitUntil("$name alone in the list") { list!!.adapter?.itemCount == 1 && list!!.childCount == 1 }
        list!!.getChildAt(0).performClick()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("signin")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
