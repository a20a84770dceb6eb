package app.core.refresh

import android.animation.ValueAnimator
import android.view.ContextThemeWrapper
import android.view.animation.OvershootInterpolator
import com.solvifen.app.R
import com.solvifen.app.core.ui.SwooshTabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SwooshTabAnimationListenerTest {
    private val tabs = SwooshTabLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_App))

    private fun frame(p: Float) {
        val animator = ValueAnimator.ofFloat(p, p)
        animator.setCurrentFraction(0f)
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
        assertEquals(0.15f, tabs.swooshProgress, 0.001f)
        assertEquals(0f, tabs.arrowScale, 0.001f)
    }
}
