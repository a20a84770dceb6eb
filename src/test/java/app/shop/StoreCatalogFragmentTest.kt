/*
 * Checks that the store's frames and vehicles tabs each show their served item. A shared helper
 * opens the store at a tab index and waits for the item name. It then checks the price and that
 * the tab's list was fetched with a page limit of 50. Both tests share one backend started for the
 * class.
 */
package app.shop

import app.util3.AppUtils
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
import com.solvifen.app.feature.store.ui.StoreActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/** The store's frames and vehicles tabs (StoreFragment, ShopFragment) as the profile shortcuts open the store: the served catalogue. */
@RunWith(RobolectricTestRunner::class)
class StoreCatalogFragmentTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    /**
     * For example, tab 1 waits for "Moon frame", expects "300" on the pager and a request starting
     * with /api/v1/store/frames?limit=50; startsWith allows further query parameters after the
     * limit.
     */
    private fun showsOnTab(tab: Int, name: String, price: String, path: String) {
        val screen = Robolectric.buildActivity(StoreActivity::class.java, AppUtils.createStoreIntent(ScreenRun.context, tab)).setup()
        val pager = screen.get().binding.repositoryPager
        awaitUntil(name) { name in texts(pager) }
        assertTrue(price in texts(pager))
        assertTrue(backend.received.any { it.target.startsWith("$path?limit=50") })
        // The activity is destroyed at the end of each call, so the other test builds a fresh
        // store screen.
        screen.pause().stop().destroy()
    }

    @Test
    fun framesTabShowsTheServedFrame() = showsOnTab(1, "Moon frame", "300", "/api/v1/store/frames")

    @Test
    fun vehiclesTabShowsTheServedVehicle() = showsOnTab(2, "Red coupe", "1200", "/api/v1/store/vehicles")

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("store")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
