/*
 * Opens the agency entry with an empty intent and waits for the served agency's name. It then
 * checks the entry request's authorization header and the code shown on the entry card. A tap on
 * the card's action view must start the owner screen.
 */
package com.solvifen.app.feature.dordemex.ui.entry

import android.content.Intent
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.texts
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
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

/** The agency entry as the profile menu opens it (no extras): an owner's agency, and the way to the owner screen. */
@RunWith(RobolectricTestRunner::class)
class DordeMexEntryActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun ownerSeesTheAgencyAndOpensTheOwnerScreen() {
        val screen = Robolectric.buildActivity(DordeMexEntryActivity::class.java, Intent()).setup()
        val entry = screen.get()
        awaitUntil("the served agency") { "Aurora Agency" in texts(entry.window.decorView) }
        // first takes the earliest entry request; later repeats are not checked.
        val request = backend.received.first { it.target == "/api/v1/my-agency/entry" }
        // The header is looked up by its lowercase name and must equal the bearer value exactly.
        assertEquals("Bearer agency-token", request.headers["authorization"])
        assertEquals("AUR7", entry.binding.entryCard.codeView.text.toString())

        AgencyBackend.readyToTap()
        entry.binding.entryCard.actionView.performClick()
        // component is null for an implicit intent, so the compare then fails instead of throwing.
        assertEquals(DordeMexOwnerActivity::class.java.name, shadowOf(entry).nextStartedActivity.component?.className)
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
