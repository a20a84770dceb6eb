/*
 * Opens another user's home (2002) as user 1001 against the "profile" StubBackend started once for
 * the class. It switches the pager to the gallery page and waits for the served gift to appear in
 * its list. It also checks that the gifts request was a GET and that the "more" link starts
 * UserGiftsActivity for that owner. ProfileRepository and CacheStore are cleared around each test,
 * so the page fetches from the backend.
 */
package app.profile.ui

import app.errors2.CacheStore
import android.widget.TextView
import app.badge.ProfileRepository
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.userhome.UserGiftsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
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
import stub.backend.StubBackend

/** The gallery page of another user's home: the served gifts, and its "more" link to all of them. */
@RunWith(RobolectricTestRunner::class)
class GiftsFragmentTest {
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
    fun galleryShowsTheServedGiftsAndOpensAllGifts() {
        val screen = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(ScreenRun.context, 2002)).setup()
        val home = screen.get()
        // Page 1 of the pager is the gallery; false skips the smooth scroll.
        home.binding.footerSection2.setCurrentItem(1, false)
        // Waits until a GiftsFragment is attached and has a binding, because both the list and the
        // more link are read through it.
        ScreenRun.awaitUntil("the gallery page") { home.supportFragmentManager.fragments.any { it is GiftsFragment && it.binding != null } }
        val gallery = home.supportFragmentManager.fragments.filterIsInstance<GiftsFragment>().single()
        // The list fills from the backend after the view exists, so the wait is for the served
        // gift name to appear in the list's text.
        ScreenRun.awaitUntil("the served gift") { "Rose" in ScreenRun.texts(gallery.binding!!.rvGifts) }
        // first rather than single, so more than one gifts request does not fail this check; the
        // prefix match allows any query string after the path.
        assertEquals("GET", backend.received.first { it.target.startsWith("/api/v1/profile/2002/gifts") }.method)

        (gallery.binding!!.giftsMore as TextView).performClick()
        val all = shadowOf(home).nextStartedActivity
        assertEquals(UserGiftsActivity::class.java.name, all.component?.className)
        // The owner id 2002 from the home's intent is passed on as "extra_owner_user_id"; the
        // default of 0 would fail the check if the extra were missing.
        assertEquals(2002, all.getIntExtra("extra_owner_user_id", 0))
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
