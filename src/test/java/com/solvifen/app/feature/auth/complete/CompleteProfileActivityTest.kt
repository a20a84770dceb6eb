package com.solvifen.app.feature.auth.complete

import android.content.Intent
import android.view.View
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.ui.MainActivity
import java.time.LocalDate
import java.time.ZoneOffset
import org.json.JSONObject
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
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The profile completion a login leaves pending, in its basics-only form (an account not yet of age, as the
 * main screen's ProfileCompletionTask opens it): sex and birthday go to the stand-in, then the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class CompleteProfileActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn(1001)
        UserSession2.setPendingCompleteProfile(ScreenRun.context, true)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun basicsSubmitReachesTheBackendAndOpensTheHomeScreen() {
        val intent = Intent(ScreenRun.context, CompleteProfileActivity::class.java)
            .putExtra("extra_basics_only", true)
            .putExtra("extra_sex", 2)
            .putExtra("extra_birthday", "")
        val screen = Robolectric.buildActivity(CompleteProfileActivity::class.java, intent).setup().get()
        // Only the sex-and-birthday step, with the sex passed in already chosen.
        assertTrue(screen.findViewById<View>(R.id.complete_profile_female_check).visibility == View.VISIBLE)
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.complete_profile_back).visibility)

        screen.findViewById<View>(R.id.complete_profile_next).performClick()
        ScreenRun.awaitUntil("the home screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        val update = backend.received.single { it.target.startsWith("/api/v1/profile/me") }
        assertEquals("PUT", update.method)
        assertEquals("/api/v1/profile/me?user_id=1001", update.target)
        val body = JSONObject(update.body)
        assertEquals(2, body.getInt("sex"))
        assertEquals(screen.draft.dob.atStartOfDay(ZoneOffset.UTC).toEpochSecond().toString(), body.getString("birthday"))
        assertTrue(screen.draft.dob <= LocalDate.now().minusYears(18))
        // The submit used up the pending flag, so the home screen does not send the user back here.
        assertEquals(false, UserSession2.consumePendingCompleteProfile(screen))
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("start")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
