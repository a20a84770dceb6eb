/*
 * Checks, on SDK 35, what built screens show and do. CallActivity resolves the theme's primary
 * colour to the colour resource and has a status banner with a BannerHolder tag. The call screen
 * clears CallBubbleManager.bubbleActive and hosts no bubble, while LantaRenActivity shows the
 * bubble view and becomes the manager's activityRef. The tests write the manager's global fields
 * directly, and an after-hook resets them so one test's bubble state cannot reach the next.
 */
package app.core.refresh

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.call.host.CallBubbleManager
import app.ui.anim.BannerHolder
import com.solvifen.app.R
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BaseActivityTest {
    @After
    fun resetBubble() {
        // These are process-wide fields, and a value left set here would change the next test's
        // screens.
        CallBubbleManager.bubbleActive = false
        CallBubbleManager.activityRef = null
    }

    @Test
    fun screenOpensWithTheAppThemeAndTheConnectionBanner() {
        val activity = Robolectric.buildActivity(CallActivity::class.java).setup().get()
        val value = TypedValue()
        assertTrue(activity.theme.resolveAttribute(R.attr.colorPrimary, value, true))
        assertEquals(activity.getColor(R.color.colorPrimary), value.data)
        val banner = activity.findViewById<View>(R.id.statusTextView)
        assertNotNull(banner)
        // The banner's holder is stored as a view tag keyed by the banner's own id.
        assertTrue(banner.getTag(R.id.statusTextView) is BannerHolder)
    }

    @Test
    fun callScreenTurnsTheCallBubbleOffAndOtherScreensHostIt() {
        // The flag is set before the call screen opens, so its being false afterwards shows that
        // opening the screen turned it off.
        CallBubbleManager.bubbleActive = true
        val call = Robolectric.buildActivity(CallActivity::class.java).setup().get()
        assertFalse(CallBubbleManager.bubbleActive)
        assertNull(bubbleOf(call))

        CallBubbleManager.bubbleActive = true
        val other = Robolectric.buildActivity(LantaRenActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, bubbleOf(other)?.visibility)
        assertTrue(CallBubbleManager.activityRef?.get() === other)
    }

    /**
     * The bubble is found by its view tag under the content frame, and the result is null when the
     * screen hosts none.
     */
    private fun bubbleOf(activity: android.app.Activity): View? =
        activity.findViewById<ViewGroup>(android.R.id.content).findViewWithTag("call_bubble_view")
}
