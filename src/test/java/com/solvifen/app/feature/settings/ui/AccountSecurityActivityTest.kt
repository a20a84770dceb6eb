package com.solvifen.app.feature.settings.ui

import android.widget.TextView
import com.solvifen.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Account security shows the served phone and hands the account's state on to the password screen. */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityActivityTest : SignedInScreenTest() {

    @Test
    fun showsServedPhoneAndOpensPasswordChange() {
        val screen = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        val phone = screen.findViewById<android.view.View>(R.id.account_row_phone).findViewById<TextView>(R.id.account_row_value)
        awaitUntil("the served phone") { phone.text.toString() == "+966 512****78" }
        assertTrue(backend.received.any { it.target == "/api/v1/settings/account-security?user_id=1001" })

        screen.findViewById<android.view.View>(R.id.account_row_password).performClick()
        val toPassword = shadowOf(screen).nextStartedActivity
        assertEquals(PasswordActivity::class.java.name, toPassword.component?.className)
        assertEquals(true, toPassword.getBooleanExtra("has_password", false))
        assertEquals("512345678", toPassword.getStringExtra("mobile"))
        assertEquals(966, toPassword.getIntExtra("tel_code", 0))
    }
}
