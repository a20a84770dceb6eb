/*
 * Fakes a validated Wi-Fi network with internet access on the active network, then opens the
 * network diagnosis screen. It waits until the results show. It expects the healthy status, a
 * Wi-Fi online line, and exactly five GET /health requests.
 */
package com.solvifen.app.feature.settings.ui.about

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.SignedInScreenTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** About's diagnosis row opens the network diagnosis: on a validated Wi-Fi network whose server health answers, all is well. */
@RunWith(RobolectricTestRunner::class)
class NetworkDiagnosisActivityTest : SignedInScreenTest() {

    @Test
    fun reportsAHealthyNetwork() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Without these capabilities on the active network, the screen would not see a validated
        // Wi-Fi connection.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

        val screen = Robolectric.buildActivity(NetworkDiagnosisActivity::class.java).setup().get()
        val content = screen.binding.content
        // The content view turns visible only when the diagnosis has finished.
        awaitUntil("the diagnosis") { content.visibility == View.VISIBLE }

        assertEquals(screen.getString(R.string.network_diagnosis_healthy), screen.binding.statusText.text.toString())
        val online = screen.getString(R.string.network_check_status_online, screen.getString(R.string.Wi_Fi))
        // viewWithText searches only shown views, so the online line must be visible.
        assertEquals(online, viewWithText(content, online)?.text?.toString())
        // The count is exact: five GET /health requests, no more and no fewer.
        assertEquals(5, backend.received.count { it.method == "GET" && it.target == "/health" })
    }
}
