/*
 * Handles a tap on one star of a rating row. It stores the tapped position plus one in a counter
 * shared through a Ref, then recolors every star and replays a staggered pop on the filled ones.
 * Finally it enables the prompt text and picks one of two texts depending on whether the rating is
 * five.
 */
package app.settings.about

import android.content.res.ColorStateList
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.internal.Ref

class StarRatingClickListener(
    private val selectedCount: Ref.IntRef,
    private val index: Int,
    private val stars: ArrayList<ImageView>,
    private val label: DialogRateAppBinding,
    private val colorOn: ColorStateList,
    private val colorOff: ColorStateList,
) : View.OnClickListener {
    override fun onClick(v: View) {
        selectedCount.element = index + 1
        stars.forEachIndexed { other, starView ->
            val filled = other < selectedCount.element

            starView.imageTintList = if (filled) colorOn else colorOff

            if (filled) {
                starView.animate()
                    .cancel()
                starView.scaleX = 0.7f
                starView.scaleY = 0.7f
                // Each filled star starts 40 ms after the one before it, so the third star (other
                // = 2) waits 80 ms.
                starView.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setStartDelay(other * 40L)
                    .setDuration(260L)
                    .setInterpolator(OvershootInterpolator(3f))
                    .start()
            }
        }
        val labelView = label.ratingPromptText
        labelView.isEnabled = true
        labelView.setText(if (selectedCount.element >= 5) {
            2131888879
        } else {
            2131888881
        })
    }
}
