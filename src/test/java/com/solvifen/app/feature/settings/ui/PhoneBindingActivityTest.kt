/*
 * Opens the phone binding screen in two ways: from account security's phone row, and from a
 * hand-built intent with no bound phone. It follows the code request and the verify or exchange
 * call through the backend's recorded requests. The screen's mode moves from VERIFY_CURRENT to
 * NEW_NUMBER after the old number is verified. A bind of a new number finishes the screen with a
 * toast. A too-short number is refused before any code request.
 */
package com.solvifen.app.feature.settings.ui

import android.widget.EditText
import android.widget.TextView
import app.settings.ui.PhoneMode
import com.solvifen.app.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Account security's phone row opens the phone binding, whose code request and verification reach the server. */
@RunWith(RobolectricTestRunner::class)
class PhoneBindingActivityTest : SignedInScreenTest() {

    @Test
    fun verifiesTheBoundPhoneByCode() {
        // The intent comes from account security's real phone row, so its extras are exactly what
        // that screen sends.
        val security = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        val phoneRow = security.findViewById<android.view.View>(R.id.account_row_phone)
        awaitUntil("the served phone") { phoneRow.findViewById<TextView>(R.id.account_row_value).text.toString() == "+966 512****78" }
        phoneRow.performClick()
        val screen = Robolectric.buildActivity(PhoneBindingActivity::class.java, shadowOf(security).nextStartedActivity).setup().get()
        // A bound phone in the extras starts the screen in VERIFY_CURRENT mode.
        assertEquals(PhoneMode.VERIFY_CURRENT, screen.mode)
        assertEquals("+966 512****78", screen.findViewById<TextView>(R.id.phone_binding_current_text).text.toString())

        screen.findViewById<TextView>(R.id.verifyCodeSend).performClick()
        // The test waits for the send to finish, not just for it to be recorded, before typing the
        // code.
        awaitUntil("the code request") { backend.received.any { it.target.endsWith("/phone/send-code") } && !screen.codeField.sending }
        val send = JSONObject(backend.received.single { it.target.endsWith("/phone/send-code") }.body)
        assertEquals("512345678", send.getString("phone"))
        // tel_code is sent as the string "966", though the extra is an Int.
        assertEquals("966", send.getString("tel_code"))

        screen.findViewById<EditText>(R.id.verifyCodeInput).setText("4321")
        screen.findViewById<TextView>(R.id.phone_binding_primary).performClick()
        // A successful verify-old switches the mode to NEW_NUMBER. That switch is the signal
        // awaited here.
        awaitUntil("the verified number") { screen.mode == PhoneMode.NEW_NUMBER }
        val verify = backend.received.single { it.method == "POST" && it.target.contains("/phone/verify-old") }
        assertEquals("/api/v1/settings/account-security/phone/verify-old?user_id=1001", verify.target)
        assertEquals("4321", JSONObject(verify.body).getString("code"))
    }

    @Test
    fun bindsANewNumberByItsCode() {
        // Account security opens the screen so when no phone is bound.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PhoneBindingActivity::class.java)
            .putExtra("current_mobile", null as String?).putExtra("current_mobile_masked", null as String?).putExtra("tel_code", 0)
        // The null mobiles and tel code 0 stand for "no phone bound".
        val screen = Robolectric.buildActivity(PhoneBindingActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.phone_binding_phone_input).setText("5551234567")
        screen.findViewById<TextView>(R.id.verifyCodeSend).performClick()
        awaitUntil("the code request") { backend.received.any { it.target.endsWith("/phone/send-code") } && !screen.codeField.sending }

        screen.findViewById<EditText>(R.id.verifyCodeInput).setText("8642")
        screen.findViewById<TextView>(R.id.phone_binding_primary).performClick()
        // The exchange ends the screen, and isFinishing marks its completion.
        awaitUntil("the bound number") { screen.isFinishing }
        val exchange = backend.received.single { it.target.contains("/phone/exchange") }
        assertEquals("/api/v1/settings/account-security/phone/exchange?user_id=1001", exchange.target)
        // The check uses endsWith because the sent mobile may carry more in front of the typed
        // digits.
        assertTrue(JSONObject(exchange.body).getString("mobile").endsWith("5551234567"))
        assertEquals("8642", JSONObject(exchange.body).getString("code"))
        assertEquals(screen.getString(R.string.security_phone_bind_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aShortNumberGetsNoCode() {
        // With no extras at all, the screen starts in NEW_NUMBER mode.
        val screen = Robolectric.buildActivity(PhoneBindingActivity::class.java).setup().get()
        assertEquals(PhoneMode.NEW_NUMBER, screen.mode)
        screen.findViewById<EditText>(R.id.phone_binding_phone_input).setText("12")
        screen.findViewById<TextView>(R.id.verifyCodeSend).performClick()
        // Waiting for the startup web-links request lets background work run. Without it, the
        // missing send-code asserted below would prove nothing.
        awaitUntil("the startup requests") { backend.received.any { it.target.endsWith("/settings/web-links") } }

        val error = screen.findViewById<TextView>(R.id.phone_binding_phone_error_text)
        // The two-digit number is rejected on the screen with a visible error.
        assertEquals(screen.getString(R.string.phone_binding_invalid_phone), error.text.toString())
        assertEquals(android.view.View.VISIBLE, error.visibility)
        assertTrue(backend.received.none { it.target.endsWith("/phone/send-code") })
    }
}
