/*
 * Checks PullRefreshController on freshly built views. JUnit makes a new test instance for each
 * test, so every test gets its own layout, header, content frame and controller. The controller
 * reports offsets through its callback into the offsets list, and adds a VoiceWaveRefreshView to
 * the content frame when it is built.
 */
package app.core.refresh

import android.view.View
import android.widget.FrameLayout
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.VoiceWaveRefreshView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PullRefreshControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val layout = PullRefreshLayout(context)
    private val header = View(context)
    private val content = FrameLayout(context)
    private val offsets = ArrayList<Any>()
    /**
     * The offset callback records every value it gets, so the test can check what a hide reported.
     */
    private val controller = PullRefreshController(layout, header, content, { offsets.add(it) }, {}, null)

    @Test
    fun contentGetsOneWaveView() {
        assertEquals(1, content.childCount)
        assertTrue(content.getChildAt(0) is VoiceWaveRefreshView)
    }

    @Test
    fun hideWithNoRefreshFinishesAtOnceAndHidesTheWave() {
        controller.setWaveVisible(true)
        assertEquals(View.VISIBLE, content.visibility)
        controller.scheduleHide()
        // With no refresh running, the hide finishes at once: a single offset of 0 is reported,
        // the frame is GONE and the wave is back to IDLE.
        assertEquals(listOf<Any>(0), offsets)
        assertEquals(View.GONE, content.visibility)
        assertEquals(WaveState.IDLE, (content.getChildAt(0) as VoiceWaveRefreshView).phase)
    }
}
