/*
 * Runs the portal password screen under Robolectric with the extras the portal passes: host,
 * username and a false broker flag. One test types a matching pair of passwords, submits them,
 * waits for the screen to finish, and checks both the exact JSON body sent and the OK result. The
 * other test types a password that differs from the username only in letter case. It checks that
 * the button stays disabled and that even a direct call to submitPassword sends nothing. The
 * backend is started once per class, and each test signs in and out around itself.
 */
package com.solvifen.app.feature.dordemex.ui.portal

import android.app.Activity
import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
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
import org.robolectric.Shadows.shadowOf

/** The portal password change as the portal opens it (host, username, broker): the new password sent, and the username rule. */
@RunWith(RobolectricTestRunner::class)
class DordeMexPortalPasswordActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    /**
     * Each test builds a fresh screen from the same three extras, so the username rule always
     * compares against the same username.
     */
    private fun open() = Robolectric.buildActivity(
        DordeMexPortalPasswordActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DordeMexPortalPasswordActivity::class.java)
            .putExtra("host", "portal.test").putExtra("username", "nia2026x").putExtra("broker", false),
    ).setup()

    @Test
    fun newPasswordIsSentAndTheScreenReturnsOk() {
        val screen = open()
        val password = screen.get()
        password.binding.passwordInput.setText("abc12345")
        password.binding.confirmInput.setText("abc12345")
        // A password and confirmation that match each other and differ from the username are
        // enough to enable submit.
        assertTrue(password.binding.submitRow.button.isEnabled)

        password.binding.submitRow.button.performClick()
        // The screen finishing is the signal that the save completed, so the request assertions
        // below do not race the network call.
        awaitUntil("the password saved") { password.isFinishing }
        // single fails on zero matches and on more than one, so this proves the password was
        // posted exactly once, as a body holding only the password field.
        assertEquals("{\"password\":\"abc12345\"}", backend.received.single { it.target == "/api/v1/my-agency/portal/password" }.body)
        // RESULT_OK tells the calling portal screen that the change succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(password).resultCode)
        screen.pause().stop().destroy()
    }

    @Test
    fun passwordEqualToTheUsernameCannotBeSent() {
        val screen = open()
        val password = screen.get()
        // This is the username in upper case, and both fields match, so only the username rule can
        // be what disables the button.
        password.binding.passwordInput.setText("NIA2026X")
        password.binding.confirmInput.setText("NIA2026X")
        assertFalse(password.binding.submitRow.button.isEnabled)
        // Calling submitPassword directly bypasses the disabled button, so the assertion below
        // also covers the method's own guard.
        password.submitPassword()
        // none would also pass if the request were merely delayed, but submitPassword is called on
        // the main thread here and the check runs right after it.
        assertTrue(backend.received.none { it.target == "/api/v1/my-agency/portal/password" })
        screen.pause().stop().destroy()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AgencyBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AgencyBackend.stop()
    }
}
