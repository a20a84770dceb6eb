/*
 * Runs the agency portal screen under Robolectric against a backend that the companion starts once
 * for the class and stops after all tests, with a sign-in and sign-out around each test. The test
 * opens the screen with an empty intent and waits until the served account name appears anywhere
 * in the window. It then checks that the portal endpoint was called and that the host field shows
 * the served host. Finally it taps the change-password button and checks that the recorded intent
 * targets the password screen.
 */
package com.solvifen.app.feature.dordemex.ui.portal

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
import org.robolectric.Shadows.shadowOf

/** The agency portal as the owner screen opens it (no extras): the served account, and the way to change its password. */
@RunWith(RobolectricTestRunner::class)
class DordeMexPortalActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun portalShowsTheAccountAndOpensThePasswordChange() {
        val screen = Robolectric.buildActivity(DordeMexPortalActivity::class.java, Intent()).setup()
        val portal = screen.get()
        // Searching the texts collected under the decor view finds the account name wherever the
        // layout places it; the wait ends once the portal response has been applied.
        awaitUntil("the served portal account") { "aurora-admin" in texts(portal.window.decorView) }
        assertTrue(backend.received.any { it.target == "/api/v1/my-agency/portal" })
        // The host is read straight from its bound field, so this also pins which view displays
        // it.
        assertEquals("portal.test", portal.binding.hostText.text.toString())

        AgencyBackend.readyToTap()
        portal.binding.changePasswordButton.performClick()
        // The password screen is not started; only the intent recorded by the tap is inspected.
        val next = shadowOf(portal).nextStartedActivity
        assertEquals(DordeMexPortalPasswordActivity::class.java.name, next.component?.className)
        // The lifecycle is closed before tearDown signs out.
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
