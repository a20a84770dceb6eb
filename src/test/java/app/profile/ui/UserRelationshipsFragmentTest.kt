/*
 * Opens a user's home against the "profile" backend, signed in as 1001, and waits for the about
 * page's relationship list. On user 2002's home the served card is shown with actionText gone, and
 * tapping the card starts UserHomeActivity for the partner. On the user's own home (1001)
 * actionText becomes visible, and tapping it starts StoreActivity on tab 3.
 */
package app.profile.ui

import app.errors2.CacheStore
import app.badge.ProfileRepository
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.store.ui.StoreActivity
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

/** The about page of a user's home: the served relationship card, which opens the partner's home; the own page's way to the CP store. */
@RunWith(RobolectricTestRunner::class)
class UserRelationshipsFragmentTest {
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
    fun showsTheServedCardAndOpensThePartnersHome() {
        val screen = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(ScreenRun.context, 2002)).setup()
        val home = screen.get()
        // No page is selected here; both tests rely on the about page being shown when the home
        // opens.
        ScreenRun.awaitUntil("the about page") { home.supportFragmentManager.fragments.any { it is UserRelationshipsFragment && it.view != null } }
        val about = home.supportFragmentManager.fragments.filterIsInstance<UserRelationshipsFragment>().single()
        // The card's text comes from the backend, so the wait is for it to appear in the list.
        ScreenRun.awaitUntil("the served card") { "Maya Sol" in ScreenRun.texts(about.binding.recyclerView) }
        // Another user's page lists the cards only, without the own page's text below them.
        assertEquals(android.view.View.GONE, about.binding.actionText.visibility)

        // Clicking the first card's item view starts the partner's home.
        about.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val partner = shadowOf(home).nextStartedActivity
        assertEquals(UserHomeActivity::class.java.name, partner.component?.className)
        // The partner's id 5005 from the served card is passed as "extra_user_id".
        assertEquals(5005, partner.getIntExtra("extra_user_id", 0))
        screen.pause().stop().destroy()
    }

    @Test
    fun ownPageOffersTheCpStoreBelowItsCards() {
        // Here the home's user id 1001 is the signed-in user, so the page is the user's own.
        val screen = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(ScreenRun.context, 1001)).setup()
        val home = screen.get()
        ScreenRun.awaitUntil("the about page") { home.supportFragmentManager.fragments.any { it is UserRelationshipsFragment && it.view != null } }
        val about = home.supportFragmentManager.fragments.filterIsInstance<UserRelationshipsFragment>().single()
        // actionText becomes visible only after the page loads, so the test waits for it instead
        // of asserting at once.
        ScreenRun.awaitUntil("the own page's store text") { about.binding.actionText.visibility == android.view.View.VISIBLE }

        about.binding.actionText.performClick()
        val store = shadowOf(home).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, store.component?.className)
        // The store opens on tab 3; the default of 0 makes a missing extra fail the check.
        assertEquals(3, store.getIntExtra("extra_initial_tab", 0))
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
