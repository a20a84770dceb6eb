/*
 * Drives SpecialIdManageActivity against the stub "profile" backend. It waits for the served
 * licence's label in grantsList, confirms the licences came from one GET to /api/v1/special-id/my,
 * and clicks that licence's claim button. The started intent targets SpecialIdActivity with
 * preselect_license_id 41, the same extra SpecialIdActivityTest passes in, so the two tests cover
 * both ends of that hand-off. Static caches and the request log are cleared around the test.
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
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import specialid.LicenseViewHolder
import stub.backend.StubBackend

/** The Special ID licences, opened from privacy settings: the served licences, and a licence's claim button. */
@RunWith(RobolectricTestRunner::class)
class SpecialIdManageActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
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
    fun listsTheServedLicencesAndClaimsOne() {
        val screen = Robolectric.buildActivity(SpecialIdManageActivity::class.java, Intent(ScreenRun.context, SpecialIdManageActivity::class.java)).setup()
        val manage = screen.get()
        ScreenRun.awaitUntil("the served licences") { "Gold pass" in ScreenRun.texts(manage.binding.grantsList) }
        // single also fails if the licences were fetched more than once.
        assertEquals("GET", backend.received.single { it.target.startsWith("/api/v1/special-id/my") }.method)

        // The served licence sits at adapter position 1 of grantsList, not at 0.
        val gold = manage.binding.grantsList.findViewHolderForAdapterPosition(1) as LicenseViewHolder
        gold.binding.claimButton.performClick()
        // The claim screen is not launched; its intent is only read from the shadow.
        val claim = shadowOf(manage).nextStartedActivity
        assertEquals(SpecialIdActivity::class.java.name, claim.component?.className)
        assertEquals(41, claim.getIntExtra("preselect_license_id", 0))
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
