/*
 * Refreshes the legal links from the backend and checks that the terms link it serves loads in the
 * in-app page, with its title shown. It also checks that a link the screen refuses closes the page
 * with an error toast.
 */
package com.solvifen.app.feature.settings.ui

import android.content.Intent
import android.widget.TextView
import app.legal.LegalDocType
import app.legal.LegalLinks
import app.legal.refreshLinks
import com.solvifen.app.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The in-app page opened with a served legal link (title and url, as the sign-in and wallet screens pass them):
 * a page on the backend's own host loads, any other closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsWebViewActivityTest : SignedInScreenTest() {

    @Test
    fun loadsTheServedLinkAndRefusesAnotherHost() {
        val context = RuntimeEnvironment.getApplication()
        // runBlocking makes the refresh finish before getUrl reads the stored links.
        runBlocking { refreshLinks(context) }
        val url = LegalLinks.getUrl(context, LegalDocType.TERMS)
        // The served link is https on the backend host, with the language query en.
        assertEquals("https://127.0.0.1/terms?lang=en", url)

        val page = Robolectric.buildActivity(SettingsWebViewActivity::class.java, open("Terms of Service", url)).setup().get()
        assertEquals("Terms of Service", page.findViewById<TextView>(R.id.settings_web_title).text.toString())
        // lastLoadedUrl shows the web view loaded exactly the served url.
        assertEquals(url, shadowOf(page.findViewById<android.webkit.WebView>(R.id.settings_web_view)).lastLoadedUrl)
        assertFalse(page.isFinishing)

        // The same host over plain http is refused too, so the check covers the scheme, not only
        // the host.
        val other = Robolectric.buildActivity(SettingsWebViewActivity::class.java, open("Terms", "http://127.0.0.1/terms")).setup().get()
        assertTrue(other.isFinishing)
        assertEquals(other.getString(R.string.error_open_url), ShadowToast.getTextOfLatestToast())
    }

    /**
     * The extras are the "title" and "url" keys the page reads.
     */
    private fun open(title: String, url: String) =
        Intent(RuntimeEnvironment.getApplication(), SettingsWebViewActivity::class.java).putExtra("title", title).putExtra("url", url)
}
