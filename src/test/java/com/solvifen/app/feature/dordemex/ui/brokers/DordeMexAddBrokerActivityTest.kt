/*
 * Drives the add-broker screen from a typed member id to the create request, checking each request
 * in the backend's received list. Typing alone starts the lookup, so the test advances the main
 * looper clock before it waits for the next button to enable. The same next button moves the flow
 * on each time, with a tap on a control of the page in between, and its last tap sends the create
 * request. The exact string compares on the bodies fix key order and number types, and allow no
 * whitespace.
 */
package com.solvifen.app.feature.dordemex.ui.brokers

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Adding a broker as the owner screen opens it (no extras): a member looked up by id, given 10 %, agreed and created. */
@RunWith(RobolectricTestRunner::class)
class DordeMexAddBrokerActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun memberFoundByIdBecomesABroker() {
        val screen = Robolectric.buildActivity(DordeMexAddBrokerActivity::class.java, Intent()).setup()
        val add = screen.get()
        (add.binding.componentHolder.tertiary as EditText).setText("5005")
        // Runs main-looper tasks posted up to 400 ms ahead; the wait below needs the lookup
        // request that follows the text change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val next = add.binding.avatarRow.barView
        awaitUntil("the member found") { next.isEnabled }
        // single fails if the lookup went out no times or more than once.
        assertEquals("{\"query\":\"5005\"}", backend.received.single { it.target == "/api/v1/my-agency/brokers/resolve-candidate" }.body)

        next.performClick()
        // idle() runs what the tap posted, so the new step's views are in place before the next
        // tap.
        shadowOf(Looper.getMainLooper()).idle()
        add.binding.imageView3.performClick()
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        add.binding.linearLayout1.performClick()
        awaitUntil("the create button") { next.isEnabled }
        next.performClick()
        awaitUntil("the broker created") { backend.received.any { it.method == "POST" && it.target == "/api/v1/my-agency/brokers" } }
        // The typed text "5005" must arrive as the number 5005, with 10 and true as plain JSON
        // values, and single allows only one create request.
        assertEquals(
            "{\"user_id\":5005,\"commission_percent\":10,\"confirm_final\":true}",
            backend.received.single { it.method == "POST" && it.target == "/api/v1/my-agency/brokers" }.body,
        )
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
