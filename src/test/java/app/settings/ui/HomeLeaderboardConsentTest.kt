/*
 * Runs the main screen for user 1001 against a backend whose answers are copied into a temporary
 * folder for each test. The privacy answer is rewritten there to carry the consent state under
 * test. A pending state must make the home screen show the consent dialog and post the granted
 * decision once accepted. A granted state must be stored locally without the dialog. Each test
 * starts its own backend, which tearDown stops together with the session and the stored consent.
 */
package app.settings.ui

import android.os.Looper
import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.ui.MainActivity
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/** The home screen asks the signed-in user for the leaderboard consent only while the server holds no answer. */
@RunWith(RobolectricTestRunner::class)
class HomeLeaderboardConsentTest {
    @get:Rule
    val answers = TemporaryFolder()
    private var backend: StubBackend? = null

    @Before
    fun noCheckRunning() {
        // Clears the helper's remembered user before each test, so no value from an earlier test
        // is present when the home screen checks consent.
        LeaderboardConsentHelper.lastUserId = null
    }

    @After
    fun tearDown() {
        // Null-safe, since a test that failed before openHome has no backend to stop.
        backend?.stop()
        ScreenRun.signOut()
        LeaderboardConsentHelper.getPreferences(ScreenRun.context).edit().clear().commit()
    }

    /** The home screen of user 1001, whose consent the server (the settings screens' answers) holds as [state]. */
    private fun openHome(state: String): MainActivity {
        // Copies the settings answers out of the test resources into a fresh folder, so one file
        // can be overwritten without changing the resources.
        File(checkNotNull(javaClass.getResource("/backend/settings")).toURI()).copyRecursively(answers.root)
        // Answers are laid out as method/path.json. "pending", for example, gives
        // {"user_id":1001,"leaderboard_consent_state":"pending"} for the privacy GET.
        File(answers.root, "GET/api/v1/settings/privacy.json").writeText("""{"user_id":1001,"leaderboard_consent_state":"$state"}""")
        // The backend is started before signing in and building the activity, so it is already
        // serving when the screen makes its requests during setup.
        backend = ScreenRun.startBackend(answers.root)
        ScreenRun.signIn()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun pendingConsentIsAskedAndTheAnswerSent() {
        val home = openHome("pending")
        ScreenRun.awaitUntil("the consent dialog") {
            home.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog")?.view != null
        }
        home.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog")!!.requireView()
            .findViewById<View>(R.id.btn_accept_consent).performClick()
        ScreenRun.awaitUntil("the dialog closed") { home.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog") == null }
        // Filtered by method and path because the home screen makes other requests; single()
        // demands exactly one consent POST.
        val sent = backend!!.received.single { it.method == "POST" && "leaderboard-consent" in it.target }
        assertEquals("/api/v1/settings/privacy/leaderboard-consent?user_id=1001", sent.target)
        assertEquals("granted", JSONObject(sent.body).getString("decision"))
    }

    @Test
    fun consentGivenElsewhereIsKeptWithoutAsking() {
        val home = openHome("granted")
        // Awaiting the stored consent first means the absence check below is made only after the
        // home screen has handled the server's answer.
        ScreenRun.awaitUntil("the stored consent") { LeaderboardConsentHelper.hasConsented(home, 1001) }
        // Idles the looper so a dialog shown in response would already be in the fragment manager.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(home.supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog"))
    }
}
