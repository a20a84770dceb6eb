/*
 * Opens a broker's detail from an explicit intent with broker_id 41 and waits until loading has
 * ended and the served broker's name is shown. It then checks that the members request for that
 * broker went out, opens the members dialog and reads its message text. Every wait here checks the
 * view model's state, the window's texts or the dialog, not a fixed delay.
 */
package com.solvifen.app.feature.dordemex.ui.brokers

import android.content.Intent
import android.widget.TextView
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** A broker's detail as the brokers list opens it (broker_id): the served broker, and its members in the members dialog. */
@RunWith(RobolectricTestRunner::class)
class DordeMexBrokerDetailActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun brokerIsShownWithItsMembers() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexBrokerDetailActivity::class.java).putExtra("broker_id", 41)
        val screen = Robolectric.buildActivity(DordeMexBrokerDetailActivity::class.java, intent).setup()
        val detail = screen.get()
        // The brokers list cached by an earlier screen shows the broker at once; its members come with the load.
        awaitUntil("the served broker") { !detail.viewModel.stateFlow.value.loading && "Omar" in texts(detail.window.decorView) }
        // startsWith lets more query parameters follow the first-page offset and limit.
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/my-agency/brokers/41/members?limit=50&offset=0") })

        detail.binding.filterView.root.performClick()
        // getLatestDialog is null before any dialog exists, hence the safe call and the compare
        // with true.
        awaitUntil("the members dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // android.R.id.message is the platform alert dialog's message view, which holds the listed
        // members.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // The message is the failure text, so a mismatch shows what was listed.
        assertTrue(message, "Lina" in message)
        screen.pause().stop().destroy()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AgencyBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AgencyBackend.stop()
    }
}
