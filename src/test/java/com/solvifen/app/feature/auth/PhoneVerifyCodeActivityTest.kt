/*
 * Follows the phone-code login from the phone screen to the home screen against a stub backend
 * that is started once from the "start" answers. setUp signs user 1001 in, so a final user id of
 * 1002 shows that the code login replaced that session. Each screen hop goes through awaitStarted,
 * and the next activity is built from the intent it returns. The recorded request bodies are then
 * checked field by field.
 */
package com.solvifen.app.feature.auth

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.ui.MainActivity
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
import stub.backend.StubBackend

/**
 * The phone-code sign-in: the phone screen's code button opens the verify screen, which asks the stand-in
 * (src/test/resources/backend/start) for a code; the six-digit code signs in and opens the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneVerifyCodeActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        // Another user is signed in: the code login replaces that session.
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun codeRequestedAndVerifiedOpensTheHomeScreen() {
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        phone.findViewById<EditText>(R.id.etPhone).setText("2015550123")
        phone.findViewById<TextView>(R.id.tvPhoneAction).performClick()
        val toVerify = awaitStarted(phone)
        assertEquals(PhoneVerifyCodeActivity::class.java.name, toVerify.component?.className)

        val verify = Robolectric.buildActivity(PhoneVerifyCodeActivity::class.java, toVerify).setup().get()
        val channel = verify.findViewById<TextView>(R.id.tvVerifyChannel)
        // The channel text changes only after the send_code answer has arrived, so by then the
        // request below has been recorded.
        ScreenRun.awaitUntil("the code request's answer") { channel.text.contains("WhatsApp") }
        // single fails when send_code was sent zero times or more than once, so a duplicate
        // request would also fail here.
        val sent = JSONObject(backend.received.single { it.target == "/api/v1/auth/phone/send_code" }.body)
        assertEquals("2015550123", sent.getString("phone"))
        // The test never types a dial code. The expected value is read from the phone screen's
        // intent extra, and both requests must carry that same value.
        val telCode = toVerify.getStringExtra("extra_tel_code")
        assertEquals(telCode, sent.getString("tel_code"))
        // The served cooldown holds the resend button back.
        assertEquals(false, verify.findViewById<TextView>(R.id.tvVerifyAction).isEnabled)

        // Only the text is set and no button is clicked, so the screen must submit by itself once
        // the six digits are in.
        verify.findViewById<EditText>(R.id.etVerifyCode).setText("424242")
        val toMain = awaitStarted(verify)
        assertEquals(MainActivity::class.java.name, toMain.component?.className)
        val login = JSONObject(backend.received.single { it.target == "/api/v1/auth/login/phone" }.body)
        assertEquals("424242", login.getString("verify_code"))
        assertEquals("2015550123", login.getString("phone"))
        assertEquals(telCode, login.getString("tel_code"))
        assertEquals(1002, UserSession2.getUserId(verify))
        assertEquals(false, UserSession2.consumePendingCompleteProfile(verify))
    }

    /**
     * The wait peeks, which leaves the intent queued. nextStartedActivity then removes it, so a
     * later call sees the following start.
     */
    private fun awaitStarted(activity: Activity): Intent {
        ScreenRun.awaitUntil("${activity.javaClass.simpleName} to start the next screen") {
            shadowOf(activity).peekNextStartedActivity() != null
        }
        return shadowOf(activity).nextStartedActivity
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
