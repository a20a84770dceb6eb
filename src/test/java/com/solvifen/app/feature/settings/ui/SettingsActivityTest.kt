package com.solvifen.app.feature.settings.ui

import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvifen.app.R
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.ui.MainActivity
import com.solvifen.app.feature.settings.ui.about.AboutActivity
import com.solvifen.app.feature.settings.ui.help.HelpCenterActivity
import app.session2.SessionInitializer
import app.session2.UserSession2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The settings screen the Me tab opens: its rows show the language and open their screens, feedback goes to support mail; logout ends the session,
 * and the home screen below then opens the sign-in screen and closes.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest : SignedInScreenTest() {

    @Test
    fun rowsOpenTheirScreens() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val language = settings.findViewById<android.view.View>(R.id.settings_row_language)
        assertEquals("English", language.findViewById<TextView>(R.id.settings_row_value).text.toString())

        val rows = linkedMapOf(
            R.id.settings_row_account_security to AccountSecurityActivity::class.java,
            R.id.settings_row_privacy to PrivacySettingsActivity::class.java,
            R.id.settings_row_blacklist to BlacklistActivity::class.java,
            R.id.settings_row_language to LanguageSettingsActivity::class.java,
            R.id.settings_row_help to HelpCenterActivity::class.java,
            R.id.settings_row_about to AboutActivity::class.java,
        )
        for ((row, screen) in rows) {
            settings.findViewById<android.view.View>(row).performClick()
            assertEquals(screen.name, shadowOf(settings).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun feedbackRowWritesToSupport() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.settings_row_feedback).performClick()
        val mail = shadowOf(settings).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals("support@mail.example", mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun logoutEndsTheSessionAndOpensTheSignIn() {
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen.get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.itemProfile
        awaitUntil("the Me tab") { main.findViewById<android.view.View>(R.id.badgeImage)?.isShown == true }
        main.findViewById<android.view.View>(R.id.badgeImage).performClick()
        val toSettings = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == SettingsActivity::class.java.name }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, toSettings).setup().get()
        settings.findViewById<android.view.View>(R.id.settings_logout).performClick()
        awaitUntil("the session reset") { UserSession2.getToken(settings) == null }
        val logout = backend.received.single { it.target == "/api/v1/auth/logout" }
        assertEquals("Bearer ${user.token}", logout.headers["authorization"])
        assertEquals(null, UserSession2.getUserId(settings))
        // Held until the next sign-in (SaveUserSession) clears it.
        assertTrue(SessionInitializer.initialized.get())
        awaitUntil("the sign-in screen") {
            generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name }
        }
        assertTrue(main.isFinishing)
        mainScreen.pause().stop()
    }
}
