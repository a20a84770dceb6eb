/*
 * Opens the About screen and finds rows by their title text through row, which climbs two parents
 * from the title view. It checks the version text and the rows for diagnosis, rating, cache
 * clearing and legal pages. Each row is checked by the intent it starts, a toast or a file effect.
 */
package com.solvifen.app.feature.settings.ui.about

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.legal.LegalLinks
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.settings.ui.SignedInScreenTest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** About shows the app's version and opens the network diagnosis, the rating, the cache clearing and the legal pages. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest : SignedInScreenTest() {

    private fun open() = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    /** The About row titled [titleRes]. */
    private fun row(screen: AboutActivity, titleRes: Int) = viewWithText(screen.window.decorView, screen.getString(titleRes))!!.parent.parent as View

    @Test
    fun showsVersionAndOpensDiagnosis() {
        val screen = open()
        // versionName can be null, and orEmpty makes it empty before formatting.
        val version = screen.packageManager.getPackageInfo(screen.packageName, 0).versionName.orEmpty()
        assertEquals(screen.getString(R.string.about_version, version), screen.findViewById<TextView>(R.id.about_version).text.toString())

        row(screen, R.string.network_diagnosis_title).performClick()
        assertEquals(NetworkDiagnosisActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun ratingSendsFewStarsToSupportAndManyToTheStore() {
        val screen = open()
        // Child stars − 1 is clicked, so rate(2) clicks child 1. rate_next then submits the
        // rating.
        fun rate(stars: Int) {
            row(screen, R.string.about_rate_app).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<android.view.ViewGroup>(R.id.rate_stars).getChildAt(stars - 1).performClick()
            dialog.findViewById<View>(R.id.rate_next).performClick()
        }
        rate(2)
        val mail = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Two stars put "★★" at the end of the subject.
        assertEquals(true, mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("★★"))
        // Five stars send the user to the store instead of mail.
        rate(5)
        val store = shadowOf(screen).nextStartedActivity
        assertEquals("market://details?id=${screen.packageName}", store.dataString)
        // The intent is pinned to the store app's package.
        assertEquals("com.android.vending", store.`package`)
    }

    @Test
    fun clearingTheCacheEmptiesItAfterTheConfirm() {
        val screen = open()
        // The file of 2048 bytes is written before the confirm, so its removal shows the cache was
        // emptied.
        val cached = File(screen.cacheDir, "thumb.bin").apply { writeBytes(ByteArray(2048)) }
        row(screen, R.string.about_clear_cache).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.consentConfirm).performClick()
        // Clearing runs in the background, and its toast marks the end.
        awaitUntil("the cleared cache") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.cache_cleared) }
        assertFalse(cached.exists())
    }

    @Test
    fun legalRowsOpenTheirDocuments() {
        val screen = open()
        // The app's start asks for the legal links (src/test/resources/backend/settings serves privacy_url).
        awaitUntil("the served links") { backend.received.any { it.target.endsWith("/settings/web-links") } && !LegalLinks.refreshing }
        row(screen, R.string.about_privacy).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(SettingsWebViewActivity::class.java.name, page.component?.className)
        assertEquals(screen.getString(R.string.about_privacy), page.getStringExtra("title"))
        // The url is the served privacy link with lang=en.
        assertEquals("https://127.0.0.1/privacy?lang=en", page.getStringExtra("url"))
    }
}
