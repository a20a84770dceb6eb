package com.solvifen.app.feature.dordemex.ui.invite

import android.content.Intent
import android.view.ViewGroup
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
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

/** The agency's invites as the owner screen's invites button opens them (role owner): the served invite, and the pending filter asked for. */
@RunWith(RobolectricTestRunner::class)
class DordeMexInvitesActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun invitesAreListedAndFilteredByStatus() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DordeMexInvitesActivity::class.java).putExtra("role", "owner")
        val screen = Robolectric.buildActivity(DordeMexInvitesActivity::class.java, intent).setup()
        val invites = screen.get()
        awaitUntil("the served invite") { "Rami" in texts(invites.window.decorView) }
        assertEquals("/api/v1/my-agency/invites?status=&limit=50&offset=0", backend.received.first { it.target.startsWith("/api/v1/my-agency/invites?") }.target)

        (invites.binding.filters.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        awaitUntil("the pending invites") { backend.received.any { it.target == "/api/v1/my-agency/invites?status=pending&limit=50&offset=0" } }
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
