/*
 * Runs one-shot, size-dependent view work once layout has happened, with the integer type choosing
 * between two jobs. Type 0 paints a TextView's text with a vertical gradient sized to its measured
 * height; type 1 syncs ProfileRelationsActivity's pager indicator to the current page. Any other
 * type throws, as does a target of the wrong class.
 */
package app.badge

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity

/**
 * Layout-change listener; [type] selects the size-dependent work to run.
 */
internal class LayoutChangeHandler(
    private val target: Any,
    private val type: Int,
) : android.view.View.OnLayoutChangeListener {
    /**
     * Cases 0 and 1 need the laid-out size or pager position only once, so they unregister first.
     */
    override fun onLayoutChange(
        view: android.view.View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (type) {
            0 -> {
                view.removeOnLayoutChangeListener(this)
                val origin = target as TextView
                // The gradient spans y from 0 to the laid-out height, which is 0 before layout;
                // CLAMP repeats the end colors beyond that range, and null positions spread the
                // three colors evenly.
                val shader = LinearGradient(
                    0f, 0f, 0f, origin.height.toFloat(),
                    intArrayOf(-3_644, -11_654, -1_531_590),
                    null,
                    Shader.TileMode.CLAMP,
                )
                origin.paint.shader = shader
                // Setting the shader does not redraw by itself, so invalidate schedules one.
                origin.invalidate()
            }

            1 -> {
                view.removeOnLayoutChangeListener(this)
                val b = target as ProfileRelationsActivity
                b.updateIndicator(
                    positionOffset = 0f,
                    position = (b.binding.chipsLayout as ViewPager2).currentItem,
                )
            }

            else -> throw NullPointerException()
        }
    }
}
