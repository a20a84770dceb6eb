/*
 * Opens the store at tab index 3 through the same intent builder that other screens use. The test
 * waits for the served CP card and its price, then buys the first card through its confirm dialog.
 * It checks both the purchase POST and the success toast. One backend loaded with the store
 * answers serves the whole class; its request log is cleared and the user signed in before each
 * test.
 */
package app.shop

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
import com.solvifen.app.feature.store.ui.StoreActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** The store's CP tab as the H5 bridge and the relations page open it (`createStoreIntent(…, 3)`): the served card, bought. */
@RunWith(RobolectricTestRunner::class)
class CpFragmentTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun servedCardIsBoughtThroughTheConfirmDialog() {
        val screen = Robolectric.buildActivity(StoreActivity::class.java, AppUtils.createStoreIntent(ScreenRun.context, 3)).setup()
        val store = screen.get()
        // The pager's text contains the card name only once the CP page has shown its served
        // catalogue.
        awaitUntil("the CP card") { "Lovers card" in texts(store.binding.repositoryPager) }
        // Tab index 3 from the intent must be the selected tab.
        assertEquals(3, store.binding.repositoryTabs.selectedTabPosition)
        assertTrue("520" in texts(store.binding.repositoryPager))

        val page = store.supportFragmentManager.fragments.filterIsInstance<CpFragment>().single()
        // The non-null assertion needs the first card already bound, which the wait above
        // establishes.
        page.requireView().findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.cp_card_buy).performClick()
        // The buy button opens an AlertDialog, and the most recently shown dialog is the one
        // taken.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirm button (positive) carries the purchase; cancel only dismisses.
        dialog.findViewById<TextView>(R.id.positive)!!.performClick()

        // The purchase is posted for catalog entry 5, the served card's id, rather than its list
        // position.
        awaitUntil("the purchase") { backend.received.any { it.method == "POST" && it.target == "/api/v1/cp/catalog/5/purchase" } }
        // Compares against the success string, so an error toast does not satisfy the wait.
        awaitUntil("the success toast") {
            ShadowToast.getTextOfLatestToast() == store.getString(R.string.toast_cp_card_purchase_success)
        }
        screen.pause().stop().destroy()
    }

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
