/*
 * Drives UserGiftsActivity for owner 2002 against the stub "profile" backend and checks that the
 * served gift shows in recyclerView. The test waits for the gift's name, checks that the gifts
 * list was fetched with GET, and expects emptyText to be hidden once a gift is shown.
 * ProfileRepository, CacheStore and the received log are cleared around the test, so no earlier
 * load can supply the gifts.
 */
package com.solvifen.app.feature.profile.userhome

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
import stub.backend.StubBackend

/** All gifts a user received, opened as the gallery page's gifts "more" link opens it. */
@RunWith(RobolectricTestRunner::class)
class UserGiftsActivityTest {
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
    fun showsTheServedGifts() {
        // extra_owner_user_id picks whose gifts are loaded; 2002 matches the gifts path asserted
        // below.
        val intent = Intent(ScreenRun.context, UserGiftsActivity::class.java).putExtra("extra_owner_user_id", 2002)
        val screen = Robolectric.buildActivity(UserGiftsActivity::class.java, intent).setup()
        val gifts = screen.get()
        ScreenRun.awaitUntil("the served gift") { "Rose" in ScreenRun.texts(gifts.binding.recyclerView) }
        // first rather than single, so a repeated gifts request does not fail the test.
        assertEquals("GET", backend.received.first { it.target.startsWith("/api/v1/profile/2002/gifts") }.method)
        // With a gift shown, emptyText must be GONE, not just drawn underneath.
        assertEquals(android.view.View.GONE, gifts.binding.emptyText.visibility)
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
