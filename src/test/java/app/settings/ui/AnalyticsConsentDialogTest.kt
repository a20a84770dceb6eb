package app.settings.ui

import android.content.DialogInterface
import android.os.Looper
import app.analytics.ConsentManager
import app.analytics.ConsentState
import com.solvifen.app.feature.settings.ui.SignedInScreenTest
import com.solvifen.app.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The tracking consent dialog, as the main screen shows it to a user in a consent region who has answered the
 * leaderboard consent; accepting stores the consent.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsConsentDialogTest : SignedInScreenTest() {

    /** The region is worked out once a process; this test's user is in a consent region. */
    private fun restrictedRegion(value: Boolean?) =
        ConsentManager::class.java.getDeclaredField("cachedRestricted").apply { isAccessible = true }.set(ConsentManager, value)

    /** The choice is kept process-wide: later classes start from none. */
    @After
    fun forgetConsent() {
        restrictedRegion(null)
        ConsentManager.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit()
    }

    @Test
    fun acceptStoresConsent() {
        LeaderboardConsentHelper.markConsented(RuntimeEnvironment.getApplication(), user.user_id)
        restrictedRegion(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (main.supportFragmentManager.findFragmentByTag("MetaTrackingConsentDialog") as AnalyticsConsentDialog).dialog
            as androidx.appcompat.app.AlertDialog

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ConsentState.GRANTED, ConsentManager.getConsentState(main))
    }
}
