/*
 * Opens user 2002's home as signed-in user 1001 against the "profile" backend started once for the
 * class. It switches the pager to the moments page, waits for a served post in its list and checks
 * the exact request that loaded it. ProfileRepository and CacheStore are cleared before and after
 * each test.
 */
package app.profile.ui

import app.errors2.CacheStore
import app.badge.ProfileRepository
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.feature.ScreenRun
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
import stub.backend.StubBackend

/** The moments page of another user's home: that user's served posts. */
@RunWith(RobolectricTestRunner::class)
class RelationshipCardsFragmentTest {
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
    fun showsTheUsersServedPosts() {
        val screen = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(ScreenRun.context, 2002)).setup()
        val home = screen.get()
        // Page 2 of the pager is the moments page; false skips the smooth scroll.
        home.binding.footerSection2.setCurrentItem(2, false)
        // This fragment is waited on by its view, since its list is read through rv.
        ScreenRun.awaitUntil("the moments page") { home.supportFragmentManager.fragments.any { it is RelationshipCardsFragment && it.view != null } }
        val moments = home.supportFragmentManager.fragments.filterIsInstance<RelationshipCardsFragment>().single()
        ScreenRun.awaitUntil("the served post") { "Night drums" in ScreenRun.texts(moments.rv) }
        // single means the posts were requested exactly once while the page loaded.
        val load = backend.received.single { it.target.startsWith("/api/v1/dynamic/user") }
        // The whole target is compared, so the order matters: viewer 1001, home owner 2002, first
        // page, page size 10.
        assertEquals("/api/v1/dynamic/user?viewer_user_id=1001&target_user_id=2002&page=1&limit=10", load.target)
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
