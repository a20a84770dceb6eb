/*
 * Tests the leaderboard consent dialog opened from the privacy settings screen. The shared helper
 * serves the screen, waits for its served state, clicks the action button and waits until the
 * dialog's view exists. Accepting must close the dialog and post a granted decision for user 1001.
 * Pressing back must leave the same dialog instance attached and showing.
 */
package app.settings.ui

import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity
import com.solvifen.app.feature.settings.ui.SignedInScreenTest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The privacy screen's leaderboard consent button shows the consent dialog; accepting sends the decision. */
@RunWith(RobolectricTestRunner::class)
class ConsentDialogFragmentTest : SignedInScreenTest() {

    /** The consented users are kept process-wide: later classes start from none. */
    @After
    fun forgetConsent() {
        LeaderboardConsentHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit()
    }

    @Test
    fun acceptSendsTheDecision() {
        val (screen, dialog) = openConsentDialog()

        dialog.requireView().findViewById<android.view.View>(R.id.btn_accept_consent).performClick()
        awaitUntil("the dialog closed") { screen.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog") == null }
        // single() fails on zero or several POSTs, so accepting must send the decision exactly
        // once.
        val sent = backend.received.single { it.method == "POST" }
        assertEquals("/api/v1/settings/privacy/leaderboard-consent?user_id=1001", sent.target)
        assertEquals("granted", JSONObject(sent.body).getString("decision"))
    }

    @Test
    fun backLeavesTheDialogOpen() {
        val (screen, dialog) = openConsentDialog()

        // Back is sent straight to the dialog, then the looper is idled, so any dismissal would
        // already have run before the checks.
        dialog.requireDialog().onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // An identity check: the same fragment instance is still attached, not a recreated one.
        assertTrue(screen.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog") === dialog)
        assertTrue(dialog.requireDialog().isShowing)
    }

    /** The privacy screen, once served, and the consent dialog its action button opens. */
    private fun openConsentDialog(): Pair<PrivacySettingsActivity, ConsentDialogFragment> {
        val screen = Robolectric.buildActivity(PrivacySettingsActivity::class.java).setup().get()
        // Waiting for the switch that the served settings turn on means the screen has bound its
        // data before its button is clicked.
        awaitUntil("the served privacy settings") { screen.binding.mysteriousSwitch.isChecked }
        screen.binding.actionButton.performClick()
        // Waits for the view rather than the tag alone, since the fragment is found by tag before
        // its view is created.
        awaitUntil("the consent dialog") { screen.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog")?.view != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog") as ConsentDialogFragment
        return screen to dialog
    }
}
