/*
 * Opens the privacy screen and waits until the served settings have turned the mysterious switch
 * on, then checks the consent state text. Tapping the ranking stealth switch must send one PUT
 * with is_noble_ranking_stealth true.
 */
package com.solvifen.app.feature.settings.ui

import androidx.appcompat.widget.SwitchCompat
import com.solvifen.app.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The privacy screen shows the served switches, and turning on ranking stealth saves it on the server. */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsActivityTest : SignedInScreenTest() {

    @Test
    fun showsServedSettingsAndSavesRankingStealth() {
        val screen = Robolectric.buildActivity(PrivacySettingsActivity::class.java).setup().get()
        val mysterious = screen.findViewById<SwitchCompat>(R.id.mysterious_switch)
        // The switch starts unchecked, so a checked state means the served settings were applied.
        awaitUntil("the served privacy settings") { mysterious.isChecked }
        assertEquals(screen.getString(2131889417), screen.findViewById<android.widget.TextView>(R.id.consent_state_text).text.toString())

        // Ranking stealth starts off, so the click turns it on and triggers the save.
        screen.findViewById<SwitchCompat>(R.id.ranking_stealth_switch).performClick()
        awaitUntil("the privacy update") { backend.received.any { it.method == "PUT" } }
        // single also proves that loading the screen sent no PUT of its own.
        val request = backend.received.single { it.method == "PUT" }
        assertEquals("/api/v1/settings/privacy?user_id=1001", request.target)
        assertTrue(JSONObject(request.body).getBoolean("is_noble_ranking_stealth"))
    }
}
