package app.settings.ui

import android.content.DialogInterface
import android.os.Looper
import app.analytics.ConsentManager
import app.analytics.ConsentState
import com.solvifen.app.feature.settings.ui.SettingsActivity
import com.solvifen.app.feature.settings.ui.SignedInScreenTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tracking consent dialog, shown as the main screen shows it; accepting stores the consent. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsConsentDialogTest : SignedInScreenTest() {

    /** The choice is kept process-wide: later classes start from none. */
    @After
    fun forgetConsent() {
        ConsentManager.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit()
    }

    @Test
    fun acceptStoresConsent() {
        val host = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        AnalyticsConsentDialog().show(host.supportFragmentManager, "MetaTrackingConsentDialog")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (host.supportFragmentManager.findFragmentByTag("MetaTrackingConsentDialog") as AnalyticsConsentDialog).dialog
            as androidx.appcompat.app.AlertDialog

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ConsentState.GRANTED, ConsentManager.getConsentState(host))
    }
}
