package com.solvifen.app.feature.dordemex.ui.broker

import android.content.Intent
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

/** A broker's past period as the broker's earnings open it (period_id, title): its first page of members, as served. */
@RunWith(RobolectricTestRunner::class)
class DordeMexBrokerPeriodActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun thePeriodsMembersAreShown() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexBrokerPeriodActivity::class.java)
            .putExtra("period_id", 7).putExtra("title", "Week 50")
        val screen = Robolectric.buildActivity(DordeMexBrokerPeriodActivity::class.java, intent).setup()
        val period = screen.get()
        awaitUntil("the served member") { "Rami" in texts(period.window.decorView) }
        assertTrue(backend.received.any { it.target == "/api/v1/my-agency/broker/archive/7?limit=50&offset=0" })
        assertTrue("Week 50" in texts(period.window.decorView))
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
