package com.solvifen.app.feature.settings.ui

import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.about.AboutActivity
import com.solvifen.app.feature.settings.ui.help.HelpCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings screen the Me tab opens: its rows show the language and open their screens. */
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
}
