package com.solvifen.app.feature.dordemex.ui.requests

import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The join requests as the owner screen's pending row opens them (agency_name): the first page asked for with the session. */
@RunWith(RobolectricTestRunner::class)
class DordeMexRequestsActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun pendingRequestsAreLoaded() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexRequestsActivity::class.java)
            .putExtra("agency_name", "Aurora Agency")
        val screen = Robolectric.buildActivity(DordeMexRequestsActivity::class.java, intent).setup()
        awaitUntil("the requests page") { backend.received.any { it.target.startsWith("/api/v1/my-agency/requests?") } }
        val page = backend.received.first { it.target.startsWith("/api/v1/my-agency/requests?") }
        assertEquals("/api/v1/my-agency/requests?limit=50&offset=0", page.target)
        assertEquals("Bearer agency-token", page.headers["authorization"])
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
