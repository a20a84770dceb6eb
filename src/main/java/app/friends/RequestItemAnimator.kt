/*
 * Adds a scale-up to the default add animation for user relation rows only. Such a row grows from
 * 94% to full size over 220 ms on a decelerating curve, while the default add animation runs.
 */
package app.friends

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class RequestItemAnimator : androidx.recyclerview.widget.DefaultItemAnimator() {
    override fun onAddStarting(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        super.onAddStarting(holder)
        // only run for user relation rows
        val user_relation_row = holder as? UserRelationViewHolder ?: return
        val view = user_relation_row.itemView
        AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0.94f, 1f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.94f, 1f))
            duration = 220L
            interpolator = DecelerateInterpolator()
            start()
        }
    }
    /**
     * Resets the scale to 1 when the add ends, so a recycled view never keeps a partial scale.
     */
    override fun onAddFinished(item: androidx.recyclerview.widget.RecyclerView.ViewHolder) { val view = item.itemView; view.scaleX = 1f; view.scaleY = 1f }
}
