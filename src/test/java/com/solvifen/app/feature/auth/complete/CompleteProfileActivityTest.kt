/*
 * Runs a whole first login against a stub backend started once from the "onboarding" answers. The
 * flow is an invite deep link, a phone-password login, the three-step profile form and the
 * leaderboard consent. The session store is dropped before and after the test. Every click waits
 * on the form's own state (isPrefetching, currentStep, isTransitioning), so each click lands on a
 * settled step. The single PUT recorded at the end is checked field by field.
 */
package com.solvifen.app.feature.auth.complete

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.auth.PhonePasswordLoginActivity
import com.solvifen.app.feature.deeplink.DeepLinkRouterActivity
import com.solvifen.app.ui.EntryActivity
import com.solvifen.app.ui.MainActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.StubBackend

/**
 * After an invite link, a first login (the stand-in's answers in src/test/resources/backend/onboarding say first_login 1)
 * opens the profile form: a served avatar with the login's nickname, the sex, then the suggested region and country
 * with the link's invite code; the confirmed submit and the leaderboard consent lead to the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class CompleteProfileActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signOut()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun firstLoginOpensTheFormWhoseSubmitOpensTheHomeScreen() {
        // An invite link opened before the sign-in leaves its code for the form.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://link.sampleapp.example/invite/4321")).addCategory(Intent.CATEGORY_BROWSABLE)
        val router = Robolectric.buildActivity(DeepLinkRouterActivity::class.java, link).setup().get()
        // With no one signed in, the router opens the start screen. The test skips that screen and
        // builds the password screen directly, relying on the router having kept the link's code.
        assertEquals(EntryActivity::class.java.name, shadowOf(router).nextStartedActivity.component?.className)
        val password = Robolectric.buildActivity(PhonePasswordLoginActivity::class.java).setup().get()
        password.findViewById<EditText>(R.id.etPhone).setText("2015550123")
        password.findViewById<EditText>(R.id.etPassword).setText("open-sesame")
        password.findViewById<View>(R.id.tvPhoneAction).performClick()
        // Peeks rather than takes, so the intent is still queued for nextStartedActivity on the
        // next line.
        ScreenRun.awaitUntil("the profile form") { shadowOf(password).peekNextStartedActivity() != null }
        val toForm = shadowOf(password).nextStartedActivity
        assertEquals(CompleteProfileActivity::class.java.name, toForm.component?.className)

        val form = Robolectric.buildActivity(CompleteProfileActivity::class.java, toForm).setup().get()
        val next = form.findViewById<View>(R.id.complete_profile_next)
        ScreenRun.awaitUntil("the served avatars and countries") {
            // Waits for exactly one preset avatar and for prefetching to end, so the countries
            // that step three needs have also arrived.
            form.findViewById<LinearLayout>(R.id.complete_profile_presets)?.childCount == 1 && !form.isPrefetching
        }
        form.findViewById<LinearLayout>(R.id.complete_profile_presets).getChildAt(0).performClick()
        next.performClick()
        ScreenRun.awaitUntil("the second step") { form.currentStep == 2 && !form.isTransitioning }
        form.findViewById<View>(R.id.complete_profile_female).performClick()
        next.performClick()
        ScreenRun.awaitUntil("the third step") { form.currentStep == 3 && !form.isTransitioning }
        assertEquals("4321", form.findViewById<EditText>(R.id.complete_profile_invite).text.toString())
        // This third-step click opens a confirmation dialog, which is found as the latest dialog
        // and confirmed through its positive button.
        next.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The consent fragment is looked up by tag, and the wait lasts until its view exists,
        // because requireView on the next line throws before then.
        ScreenRun.awaitUntil("the leaderboard consent") { form.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog")?.view != null }
        form.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog")!!.requireView()
            .findViewById<View>(R.id.btn_accept_consent).performClick()
        ScreenRun.awaitUntil("the home screen") { shadowOf(form).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(form).nextStartedActivity.component?.className)

        // single fails unless exactly one PUT was sent, so a repeated submit shows up here.
        val update = backend.received.single { it.method == "PUT" }
        assertEquals("/api/v1/profile/me?user_id=1001", update.target)
        val body = JSONObject(update.body)
        assertEquals("Lina", body.getString("nick_name"))
        // The head image is the served preset's URL as given, so picking the preset sends its
        // address unchanged.
        assertEquals("http://127.0.0.1:9/avatar-f1.png", body.getString("head_image"))
        assertEquals(2, body.getInt("sex"))
        // The birthday is the draft's date of birth at UTC midnight, in epoch seconds, as a
        // string. For example, 2000-01-01 gives "946684800".
        assertEquals(form.draft.dob.atStartOfDay(ZoneOffset.UTC).toEpochSecond().toString(), body.getString("birthday"))
        assertEquals(49, body.getInt("country_id"))
        assertEquals(2, body.getInt("region_group_id"))
        // The invite code comes from the link path /invite/4321. The form's field was only
        // checked, never typed into.
        assertEquals("4321", body.getString("invite_code"))
        // Sent once: the link's code is not kept for a later form.
        assertEquals(null, form.getSharedPreferences("pending_invite", 0).getString("code", null))
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("onboarding")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
