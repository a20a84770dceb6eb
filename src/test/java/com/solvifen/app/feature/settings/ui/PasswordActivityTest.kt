/*
 * Launches the password screen with the extras that account security passes, then sends either a
 * change made with the current password or a first password set by phone code. It reads the JSON
 * bodies the backend records. A third test drives the submit button's enabled state through length
 * and match rules.
 */
package com.solvifen.app.feature.settings.ui

import android.content.Intent
import android.widget.EditText
import com.solvifen.app.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A password change by the current password, and a first password set by phone code, with the extras account security passes. */
@RunWith(RobolectricTestRunner::class)
class PasswordActivityTest : SignedInScreenTest() {

    /**
     * hasPassword defaults to true, the change mode. The extras also carry the masked mobile and
     * tel code 966, as account security sends them.
     */
    private fun launch(hasPassword: Boolean = true) = Robolectric.buildActivity(
        PasswordActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PasswordActivity::class.java)
            .putExtra("has_password", hasPassword).putExtra("mobile", "512345678")
            .putExtra("mobile_masked", "512****78").putExtra("tel_code", 966),
    ).setup().get()

    @Test
    fun changeByCurrentPasswordReachesTheBackend() {
        val screen = launch()
        // In this mode, codeInput holds the current password, as old_password in the body below
        // shows.
        screen.findViewById<android.view.View>(R.id.modeTotp).performClick()
        screen.findViewById<EditText>(R.id.codeInput).setText("old-secret")
        screen.findViewById<EditText>(R.id.newPassword).setText("new-secret")
        screen.findViewById<EditText>(R.id.confirmPassword).setText("new-secret")
        screen.findViewById<android.view.View>(R.id.submit).performClick()

        // The match uses startsWith because the target carries the user_id query.
        awaitUntil("the password change") { backend.received.any { it.target.startsWith("/api/v1/settings/account-security/password/change") } }
        val request = backend.received.single { it.target.startsWith("/api/v1/settings/account-security/password/change") }
        assertEquals("/api/v1/settings/account-security/password/change?user_id=1001", request.target)
        val body = JSONObject(request.body)
        assertEquals("old-secret", body.getString("old_password"))
        assertEquals("new-secret", body.getString("new_password"))
    }

    @Test
    fun aFirstPasswordIsSetWithThePhoneCode() {
        // Without a password, the screen uses the phone code path.
        val screen = launch(hasPassword = false)
        screen.findViewById<android.widget.TextView>(R.id.verifyCodeSend).performClick()
        // The test also waits for codeField.sending to clear, so the code is typed only after the
        // send has finished.
        awaitUntil("the code request") { backend.received.any { it.target.endsWith("/phone/send-code") } && !screen.codeField.sending }
        screen.findViewById<EditText>(R.id.verifyCodeInput).setText("1357")
        screen.findViewById<EditText>(R.id.newPassword).setText("first-secret")
        screen.findViewById<EditText>(R.id.confirmPassword).setText("first-secret")
        screen.findViewById<android.view.View>(R.id.submit).performClick()

        awaitUntil("the password set") { backend.received.any { it.target.startsWith("/api/v1/settings/account-security/password/set") } }
        val body = JSONObject(backend.received.single { it.target.startsWith("/api/v1/settings/account-security/password/set") }.body)
        // mobile in the body comes from the mobile extra, not from any field the test fills.
        assertEquals("512345678", body.getString("mobile"))
        assertEquals("1357", body.getString("code"))
        assertEquals("first-secret", body.getString("new_password"))
    }

    @Test
    fun submitStaysOffUntilPasswordsMatchAndAreLongEnough() {
        val screen = launch()
        screen.findViewById<android.view.View>(R.id.modeTotp).performClick()
        val submit = screen.findViewById<android.view.View>(R.id.submit)
        screen.findViewById<EditText>(R.id.codeInput).setText("old-secret")
        // "  abcde " has five letters between spaces. Submit stays off, so the spaces do not count
        // toward the length.
        screen.findViewById<EditText>(R.id.newPassword).setText("  abcde ")
        screen.findViewById<EditText>(R.id.confirmPassword).setText("  abcde ")
        assertFalse(submit.isEnabled)
        screen.findViewById<EditText>(R.id.newPassword).setText("abcdef")
        // The new password now has six letters but differs from the confirmation, so submit stays
        // off.
        assertFalse(submit.isEnabled)
        screen.findViewById<EditText>(R.id.confirmPassword).setText("abcdef")
        // Both fields are "abcdef", six characters and equal, which is the first state that
        // enables submit.
        assertTrue(submit.isEnabled)
    }
}
