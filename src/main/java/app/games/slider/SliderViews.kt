/*
 * Groups the slider's container, its pager and the layout holding its page dots.
 */
package app.games.slider

import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2

data class Views(
    val sliderContainer: View,
    val pager: ViewPager2,
    val dots: LinearLayout,
)
