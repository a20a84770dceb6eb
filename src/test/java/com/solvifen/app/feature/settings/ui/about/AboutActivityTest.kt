package com.solvifen.app.feature.settings.ui.about

import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.SignedInScreenTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** About shows the app's version and opens the network diagnosis. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest : SignedInScreenTest() {

    @Test
    fun showsVersionAndOpensDiagnosis() {
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val version = screen.packageManager.getPackageInfo(screen.packageName, 0).versionName.orEmpty()
        assertEquals(screen.getString(R.string.about_version, version), screen.findViewById<android.widget.TextView>(R.id.about_version).text.toString())

        (viewWithText(screen.window.decorView, screen.getString(R.string.network_diagnosis_title))!!.parent.parent as android.view.View).performClick()
        assertEquals(NetworkDiagnosisActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
