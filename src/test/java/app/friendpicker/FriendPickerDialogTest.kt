package app.friendpicker

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.pickerstate.PickerState
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.R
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
import stub.backend.StubBackend

/** The friends-only recipient picker, shown as the CP shop shows it: the served friends, one picked, confirmed and handed back. */
@RunWith(RobolectricTestRunner::class)
class FriendPickerDialogTest {
    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun picksAServedFriendAndHandsThemBack() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_App)
        val shop = controller.setup().get()
        val picked = ArrayList<Int>()
        val picker = FriendPickerDialog().apply {
            pickerState = PickerState(PrivacySetting.FRIENDS, "Send a ring", "To a friend", {}, { null }, { picked += it.userId })
        }
        picker.show(shop.supportFragmentManager, "recipient_picker")
        shadowOf(Looper.getMainLooper()).idle()
        ScreenRun.awaitUntil("the served friends") { picker.binding?.let { "Lio Grant" in ScreenRun.texts(it.listView) } == true }
        assertEquals("GET", backend.received.single { it.target.startsWith("/api/v1/profile/1001/friends") }.method)

        val list = picker.binding!!.listView
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { "Lio Grant" in ScreenRun.texts(it) }
        row.performClick()
        assertEquals(6006, picker.selectedUser?.userId)
        picker.binding!!.confirmButton.performClick()
        picker.binding!!.linkButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(6006), picked)
        controller.pause().stop().destroy()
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
