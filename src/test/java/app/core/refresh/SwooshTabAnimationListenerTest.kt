/*
 * Feeds single animation frames into SwooshTabAnimationListener and reads what it sets on a
 * SwooshTabLayout: the indicator offset, the swoosh progress and the arrow scale. frame() builds a
 * new listener for each call, aimed at tab 3 with 200 as its fallback center. The end state, a
 * mid-flight state and a scrolled layout are checked. The layout's tabs exist only in the scrolled
 * test, so in the other tests the target tab has no known center.
 */
package app.core.refresh

import android.animation.ValueAnimator
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import com.solvifen.app.R
import com.solvifen.app.core.ui.SwooshTabLayout
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SwooshTabAnimationListenerTest {
    /**
     * The layout is built with the app's theme, since the tab layout's styling needs it.
     */
    private val tabs = SwooshTabLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_App))

    private fun frame(p: Float) {
        // An animator from p to p gives p as its value at any fraction, so one update call acts as
        // the frame at progress p.
        val animator = ValueAnimator.ofFloat(p, p)
        animator.setCurrentFraction(0f)
        // OvershootInterpolator with tension 0 never goes past 1 on the way from 0 to 1.
        SwooshTabAnimationListener(tabs, 3, 200f, 40f, OvershootInterpolator(0f)).onAnimationUpdate(animator)
    }

    @Test
    fun unknownTabTravelsToTheFallbackCenter() {
        // The tab is not laid out, so its center is unknown and 200 is used.
        frame(1f)
        assertEquals(200f, tabs.indicatorOffset, 0.01f)
        assertEquals(1f, tabs.swooshProgress, 0.001f)
        assertEquals(1f, tabs.arrowScale, 0.001f)
    }

    @Test
    fun midFlightTheSwooshIsNarrowAndTheArrowHidden() {
        frame(0.35f)
        // At progress 0.35 the listener sets the swoosh to 0.15 and hides the arrow.
        assertEquals(0.15f, tabs.swooshProgress, 0.001f)
        assertEquals(0f, tabs.arrowScale, 0.001f)
    }

    @Test
    fun scrolledTabsKeepTheIndicatorUnderTheTab() {
        // The canvas of dispatchDraw scrolls with the tabs, so the indicator stays under tab 3.
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        // With eight tabs in a 300-pixel-wide scrollable layout, the strip is wider than the view,
        // so scrollTo(120) really moves it.
        repeat(8) { tabs.addTab(tabs.newTab().setText("Tab $it")) }
        tabs.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        tabs.layout(0, 0, 300, 60)
        tabs.scrollTo(120, 0)
        frame(1f)
        val strip = tabs.getChildAt(0) as ViewGroup
        val tab = strip.getChildAt(3)
        // The expected center is in the strip's unscrolled coordinates: the strip's left plus the
        // tab's left plus half its width, with no 120 taken off.
        assertEquals(strip.left + tab.left + tab.width / 2f, tabs.indicatorOffset, 0.01f)
    }
}
