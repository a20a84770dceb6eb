package com.solvifen.app.feature.host.ui

import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The host's supporters as the earnings screen opens them (its range as hc_range_kind/from/to): the summary of that range, its supporter shown. */
@RunWith(RobolectricTestRunner::class)
class HostSupportersActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun supportersOfTheHandedRangeAreShown() {
        val from = LocalDate.now().minusDays(10)
        val to = LocalDate.now().minusDays(5)
        val intent = Intent(RuntimeEnvironment.getApplication(), HostSupportersActivity::class.java)
            .putExtra("hc_range_kind", "CUSTOM").putExtra("hc_range_from", from.toEpochDay()).putExtra("hc_range_to", to.toEpochDay())
        val screen = Robolectric.buildActivity(HostSupportersActivity::class.java, intent).setup()
        val supporters = screen.get()
        awaitUntil("the served supporter") { "Sara" in texts(supporters.window.decorView) }
        val summary = backend.received.first { it.target.startsWith("/api/v1/host-center/earnings/summary?") }
        val zone = ZoneId.systemDefault()
        assertEquals(from.atStartOfDay(zone).toEpochSecond(), Regex("from_ts=(\\d+)").find(summary.target)!!.groupValues[1].toLong())
        assertEquals(to.plusDays(1).atStartOfDay(zone).toEpochSecond(), Regex("to_ts=(\\d+)").find(summary.target)!!.groupValues[1].toLong())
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
