/*
 * Drives SpecialIdActivity against the stub "profile" backend, with licence 41 preselected. The
 * test checks the order check-then-activate: it waits for the licence to load, types a code and
 * waits for the availability answer, then confirms and waits for the screen to finish.
 * ProfileRepository and CacheStore are static caches, so setUp and tearDown clear both, along with
 * the received log.
 */
package com.solvifen.app.feature.profile.specialid

import app.errors2.CacheStore
import android.content.Intent
import app.badge.ProfileRepository
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.feature.ScreenRun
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
import stub.backend.StubBackend

/** Claiming a Special ID, opened as the licences list opens it for one licence: check the typed code, then activate it. */
@RunWith(RobolectricTestRunner::class)
class SpecialIdActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
        // Cleared so the licences come from this test's requests and not from an earlier test's
        // cache.
        ProfileRepository.clear()
        CacheStore.entries.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() {
        ProfileRepository.clear()
        CacheStore.entries.clear()
        ScreenRun.signOut()
    }

    @Test
    fun checksTheTypedCodeAndActivatesItWithThePreselectedLicence() {
        val intent = Intent(ScreenRun.context, SpecialIdActivity::class.java).putExtra("preselect_license_id", 41)
        val screen = Robolectric.buildActivity(SpecialIdActivity::class.java, intent).setup()
        val claim = screen.get()
        // license is set once the served licences have arrived; the label is read only after that.
        ScreenRun.awaitUntil("the served licences") { claim.license != null }
        assertEquals("Gold pass", claim.binding.licenseText.text.toString())

        // A code of the type's exact length is checked at once.
        claim.binding.codeInput.setText("7777")
        ScreenRun.awaitUntil("the availability answer") { claim.availability != null }
        val check = backend.received.single { it.target == "/api/v1/special-id/check" }
        // The check body carries both the preselected licence 41 and the typed code as
        // desired_suffix.
        assertTrue(check.body, check.body.contains("\"license_id\":41") && check.body.contains("\"desired_suffix\":\"7777\""))

        // Confirm is clicked only after availability is known, because activation follows the
        // check.
        claim.binding.confirmButton.performClick()
        // isFinishing shows that the screen closed itself after activating.
        ScreenRun.awaitUntil("the activation") { claim.isFinishing }
        val activate = backend.received.single { it.target == "/api/v1/special-id/activate" }
        // Activation is a POST whose body names the same licence, 41, as the check did.
        assertEquals("POST", activate.method)
        assertTrue(activate.body, activate.body.contains("\"license_id\":41"))
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            backend = ScreenRun.startBackend("profile")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
