/*
 * Sends a CP card from the store to a friend chosen in the recipient picker. The store opens on
 * its CP page. Once a card renders, its send button opens the picker as a child of the page's
 * fragment, and the picker lists the signed-in user's served friends. A row click sets the
 * selection, then the confirm and link buttons follow, and the card's send request must name the
 * picked user. The stub backend is started once for the class and cleared before each test.
 */
package app.friendpicker

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shop.CpFragment
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.store.ui.StoreActivity
import org.json.JSONObject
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

/** The friends-only recipient picker, as the store's CP card send opens it: the served friends, one picked, confirmed and sent the card. */
@RunWith(RobolectricTestRunner::class)
class FriendPickerDialogTest {
    @Before
    fun setUp() {
        // Cleared so the single() lookups below see only this test's requests.
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun picksAServedFriendAndSendsThemTheCard() {
        val screen = Robolectric.buildActivity(StoreActivity::class.java, AppUtils.createStoreIntent(ScreenRun.context, 3)).setup()
        val store = screen.get()
        ScreenRun.awaitUntil("the CP card") { "Lovers card" in ScreenRun.texts(store.binding.repositoryPager) }
        // single() fails if the store holds no CpFragment or more than one.
        val page = store.supportFragmentManager.fragments.filterIsInstance<CpFragment>().single()
        page.requireView().findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.cp_card_send).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Looked up on the page's child fragments, not the activity's.
        val picker = page.childFragmentManager.findFragmentByTag("recipient_picker") as FriendPickerDialog
        ScreenRun.awaitUntil("the served friends") { picker.binding?.let { "Lio Grant" in ScreenRun.texts(it.listView) } == true }
        // single() also fails if the friends list is fetched more than once.
        assertEquals("GET", backend.received.single { it.target.startsWith("/api/v1/profile/1001/friends") }.method)

        val list = picker.binding!!.listView
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { "Lio Grant" in ScreenRun.texts(it) }
        row.performClick()
        assertEquals(6006, picker.selectedUser?.userId)
        picker.binding!!.confirmButton.performClick()
        picker.binding!!.linkButton.performClick()
        ScreenRun.awaitUntil("the sent card") { backend.received.any { it.target == "/api/v1/cp/cards/51/send-request" } }
        // The sent body must carry the same id the picker selected.
        assertEquals(6006, JSONObject(backend.received.single { it.target == "/api/v1/cp/cards/51/send-request" }.body).getInt("target_user_id"))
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
