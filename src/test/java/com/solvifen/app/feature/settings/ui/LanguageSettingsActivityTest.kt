package com.solvifen.app.feature.settings.ui

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.language.AppLanguage
import app.locale.LocaleUtil
import com.solvifen.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Picking a language and saving applies it to the app and closes the screen. */
@RunWith(RobolectricTestRunner::class)
class LanguageSettingsActivityTest : SignedInScreenTest() {

    @After
    fun resetLanguage() {
        // The application locales and LocaleUtil's cached tag are process-wide: later tests start
        // with no language chosen.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        LocaleUtil.cachedLanguageTag = null
        LocaleUtil.languageLoaded = false
    }

    @Test
    fun savingAppliesTheChosenLanguage() {
        val screen = Robolectric.buildActivity(LanguageSettingsActivity::class.java).setup().get()
        (viewWithText(screen.window.decorView, "Deutsch")!!.parent as android.view.View).performClick()
        screen.findViewById<android.view.View>(R.id.language_save).performClick()

        assertEquals(AppLanguage.GERMAN, LocaleUtil.getAppLanguage(screen))
        assertTrue(screen.isFinishing)
    }
}
