package com.solvifen.app.feature.host.ui

import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The host's earnings as the host center opens them (no extras): the last seven days' first page, as served. */
@RunWith(RobolectricTestRunner::class)
class HostEarningsActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun earningsOfTheLastSevenDaysAreShown() {
        val screen = Robolectric.buildActivity(HostEarningsActivity::class.java, Intent()).setup()
        val earnings = screen.get()
        awaitUntil("the served earning") { texts(earnings.window.decorView).any { it == "Lina" } }
        val page = backend.received.first { it.target.startsWith("/api/v1/host-center/earnings?") }
        assertTrue(page.target, page.target.startsWith("/api/v1/host-center/earnings?limit=30&from_ts="))
        val range = earnings.viewModel.state.value.range
        assertEquals(range.startEpochSecond(), Regex("from_ts=(\\d+)").find(page.target)!!.groupValues[1].toLong())
        assertTrue(texts(earnings.window.decorView).any { it.startsWith("+120") })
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
