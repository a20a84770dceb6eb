package app.voice.room2

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.battle.DiceView
import app.layout4.ScoreboardView
import com.solvifen.app.feature.main.PartyCarouselView
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import app.lanrerel.Team

/*
 * AnimatorUpdateHandler's kinds 4 and 1 (the battle dice's team progress; only the kept-out-for-good ArenaStageController
 * builds it) and 0 (the result card's countdown on the scoreboard; nothing builds it, and ResultCardController
 * is kept out for good), of another version (kept out of the build, under its
 * own name so the two never meet): no file in the tree builds these kinds, and they read classes or members
 * that this version does not hold.
 */
/**
 * Generic SAM-listener adapter: forwards `onAnimationUpdate(animation)` to a captured owner's logic.
 * [kind] selects which.
 */
class AnimatorUpdateHandler2(private val owner: Any, private val kind: Int, private val target: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val a = target as ResultCardController
                val b = owner as ScoreboardView
                // Remaining time is clamped at zero, so the timer never shows a negative value
                // after endTimeMs.
                val r = a.endTimeMs - android.os.SystemClock.elapsedRealtime()
                val remaining = if (r < 0L) 0L else r
                b.updateTimer(remaining, a.resultValue)
            }
            4 -> {
                val companion = PartyCarouselView.DEFAULT_INT
                val pos = animation.animatedValue as Float
                val progress = owner as (Float) -> Unit
                // Progress is passed on before the layout is refreshed, so the layout uses the new
                // value.
                progress.invoke(pos)
                val self = target as PartyCarouselView
                self.refreshLayout()
            }
            1 -> {
                // animatedValue must be a Float, so the animator has to be built with ofFloat.
                val a = animation.animatedValue as Float
                val b = owner as Team
                val c = target as DiceView
                // Any team other than RED updates the blue progress.
                if (b == Team.RED) c.redProgress = a else c.blueProgress = a
                c.invalidate()
            }
        }
    }
}
