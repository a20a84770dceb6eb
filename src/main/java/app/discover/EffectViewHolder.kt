/*
 * Draws one cell of the effect grid: a circular shadowed icon, a label, and a progress ring with a
 * badge for the effect that is playing. bindClick sets the icon, label and tap handler.
 * bindProgress either resets the cell to idle or animates the ring from the share already elapsed
 * to full over the time left. When that animation ends without being cancelled, it calls the done
 * callback with the item's id, which clears the adapter's playing effect and rebinds the cell into
 * the idle state.
 */
package app.discover

import androidx.recyclerview.widget.RecyclerView
import app.media2.CircleOutline
import app.soundfx.SoundEffectItem
import app.soundfx.SoundEffects
import app.ui.animation2.ViewAnimationUpdater
import effects.NowPlayingEvent
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.feature.voice.effect.ui.VoiceEffectProgressRing as ProgressRing

class EffectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(2131363231)
    val labelView: TextView = view.findViewById(2131365220)
    val progressRing: ProgressRing = view.findViewById(2131364118)
    val badgeView: View = view.findViewById(2131362723)
    init {
        val density = view.resources.displayMetrics.density
        iconView.outlineProvider = CircleOutline
        iconView.elevation = density * 1.5f
        // The outline shadow colour setters exist only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            iconView.outlineAmbientShadowColor = SHADOW_COLOR
            iconView.outlineSpotShadowColor = SHADOW_COLOR
        }
    }

    fun bindClick(item: SoundEffectItem, onClick: EffectClickCallback) {
        iconView.setImageResource(SoundEffects.lookFor(item.name).iconRes)
        val label = labelFor(item)
        itemView.contentDescription = label
        // The listener captures this item, so the callback receives the bound SoundEffectItem.
        itemView.setOnClickListener { onClick(item) }
    }

    fun labelFor(item: SoundEffectItem): String {
        // Prefers the label resource from the effect lookup, then the item's name, then a fallback
        // string when the name is blank.
        return SoundEffects.lookFor(item.name).labelRes?.let { itemView.context.getString(it) }
            ?: item.name.ifBlank { itemView.context.getString(2131890030) }
    }

    fun bindProgress(
        item: SoundEffectItem,
        playing: NowPlayingEvent?,
        onDone: (Any?) -> Any
    ) {
        val now = SystemClock.elapsedRealtime()
        var active = playing
        // Only an effect of this item that has time left counts as playing
        if (playing != null && playing.soundId == item.id) {
            // An effect whose end time is at or before now is treated as idle even though its id
            // matches.
            if ((playing.startedAt + playing.durationMs - now).coerceAtLeast(0L) <= 0L) {
                active = null
            }
        } else {
            active = null
        }

        if (active == null) {
            progressRing.animator?.cancel()
            progressRing.animator = null
            progressRing.progress = 0f
            progressRing.invalidate()
            progressRing.visibility = View.INVISIBLE
            badgeView.visibility = View.GONE
            labelView.text = labelFor(item)
            labelView.setTextColor(-15656921)
            return
        }

        progressRing.visibility = View.VISIBLE
        badgeView.visibility = View.VISIBLE
        val elapsed = (now - active.startedAt).toFloat()
        // The 1 ms floor avoids dividing by zero, and a negative elapsed time, from a start after
        // now, clamps to 0.
        val durMs = if (active.durationMs < 1L) 1L else active.durationMs
        val ratio = (elapsed / durMs).coerceIn(0.0f, 1.0f)
        // For example, startedAt 10000, durationMs 3000 and now 11500 give ratio 0.5 and remainMs
        // 1500, so the ring animates from 0.5 to 1 over 1500 ms.
        val remainMs = (active.startedAt + active.durationMs - now).let { if (it >= 0L) it else 0L }
        // The done callback takes the effect's sound id (EffectClickCallback 1, 2).
        val onEnd = Runnable { onDone(item.id) }

        // The earlier animator is cancelled before a new one is stored, so rebinding the same ring
        // replaces its animator rather than adding a second one.
        progressRing.animator?.cancel()
        progressRing.progress = ratio.coerceIn(0.0f, 1.0f)
        progressRing.invalidate()
        progressRing.animator = ValueAnimator.ofFloat(progressRing.progress, 1.0f).apply {
            duration = if (remainMs < 1L) 1L else remainMs
            interpolator = LinearInterpolator()
            addUpdateListener(ViewAnimationUpdater(progressRing, 26))
            // A cancelled ring (a new bind or the idle state) does not report the effect as done.
            addListener(object : AnimatorListenerAdapter() {
                // Animator.cancel also calls onAnimationEnd after onAnimationCancel, so this flag
                // tells the two endings apart.
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) { cancelled = true }
                override fun onAnimationEnd(animation: Animator) { if (!cancelled) onEnd.run() }
            })
            start()
        }

        labelView.setText(2131890028)
        labelView.setTextColor(-9623335)
    }

    companion object {
        /** The icon's shadow tint (API 28+): a soft translucent black. */
        const val SHADOW_COLOR = 0x33000000
    }
}
