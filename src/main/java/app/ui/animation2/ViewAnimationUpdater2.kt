/*
 * Feeds each animation frame into one of many custom views, picked by the kind fixed at
 * construction. Most branches copy animatedValue, cast to Float, into one view field and call
 * invalidate, so the animator must produce Float values or the cast throws. A few branches derive
 * their value instead: a time step between frames, a sine glow, and a shimmer window. Any kind
 * without its own branch, such as 1, 2 or 3, falls to the last branch and is treated as a
 * LayerFader.
 */
package app.ui.animation2

import android.animation.ValueAnimator
import app.battle.intro.BadgeView
import app.layer.LayerFader
import app.layout4.VoiceSeatAvatarView
import app.ui.animation2.AppInitializer
import com.solvifen.app.feature.auth.complete.StepProgressView
import com.solvifen.app.feature.host.ui.widget.HcRingView
import com.solvifen.app.feature.host.ui.widget.HcTrackView
import com.solvifen.app.feature.levels.ui.LevelProgressBarView
import com.solvifen.app.feature.main.HomeLaunchSkyView
import com.solvifen.app.feature.main.PartyRoomCardView
import com.solvifen.app.feature.profile.specialid.SpecialIdCodeInput
import com.solvifen.app.feature.rewardscenter.ui.BannerSlotGlowView
import com.solvifen.app.feature.voice.display.ui.DrateToCrownFrameView
import com.solvifen.app.feature.voice.display.ui.DrateToRaysView
import com.solvifen.app.feature.voice.music.bubble.LantaRenMusicBubbleView
import com.solvifen.app.feature.voice.seats.VoiceSeatRequestsBubbleView
import com.solvifen.app.feature.wallet.WalletPagesLayout
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * The animator callbacks of another version that shared ViewAnimationUpdater's kinds: custom views that stand nowhere here
 * (AppInitializer, LantaRenMusicBubbleView, BadgeView, StepProgressView, VoiceSeatAvatarView, SpecialIdCodeInput, HcRingView,
 * VoiceSeatRequestsBubbleView, BannerSlotGlowView, DrateToCrownFrameView, DrateToRaysView, HomeLaunchSkyView,
 * WalletPagesLayout, LayerFader) and members that the views here keep private or lack (HcTrackView, LevelProgressBarView,
 * PartyRoomCardView). Nothing builds these kinds. Kept out of the build, under its own name so the two never meet.
 */
class ViewAnimationUpdater2(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            // Only the appInitLogoRect area is invalidated, not the whole view.
            0 -> (target as AppInitializer).run { perspectiveStrength = animation.animatedValue as Float; invalidate(appInitLogoRect) }
            4 -> (target as LantaRenMusicBubbleView).run {
                val now = System.nanoTime()
                // Seconds since the last frame: 0 on the first frame, 0.016 after 16 ms, and
                // capped at 0.1 so a long stall advances by at most one tenth of a second.
                val dt = if (lastFrameTime == 0L) 0f else min((now - lastFrameTime) / 1_000_000_000f, 0.1f)
                // The sweep turns at 150 degrees a second when pulseStopped, otherwise 50, and
                // wraps at 360; 0.016 s at 50 adds 0.8 degrees.
                lastFrameTime = now; sweepOffset = (sweepOffset + dt * (if (pulseStopped) 150f else 50f)) % 360f
                pulsePhase += dt; invalidate()
            }
            // One full sine cycle per animator cycle keeps glowAlpha within 0..1: a value of 0.25
            // gives 1, 0.75 gives 0.
            5 -> (target as BadgeView).run { glowAlpha = 0.5f + sin(animation.animatedValue as Float * 2f * PI.toFloat()) * 0.5f; invalidate() }
            6 -> (target as StepProgressView).run { progress = animation.animatedValue as Float; invalidate() }
            // With reduced effects, redraw only once the phase has moved far enough.
            8 -> (target as VoiceSeatAvatarView).let { v -> (animation.animatedValue as Float).let { if (!v.reducedEffects || !(((it - v.wavePhase + 1f) % 1f) < 0.028571429f)) { v.wavePhase = it; v.invalidate() } } }
            9 -> (target as SpecialIdCodeInput).run { shakeOffset = animation.animatedValue as Float; invalidate() }
            11 -> (target as HcRingView).run { progress = animation.animatedValue as Float; invalidate() }
            12 -> (target as HcTrackView).run { progress = animation.animatedValue as Float; invalidate() }
            13 -> (target as VoiceSeatRequestsBubbleView).run { glow = animation.animatedValue as Float; invalidate() }
            15 -> (target as LevelProgressBarView).run { displayProgress = animation.animatedValue as Float; invalidate() }
            17 -> (target as BannerSlotGlowView).run { tracerAngle = animation.animatedValue as Float; invalidate() }
            18 -> (target as DrateToCrownFrameView).run { glintProgress = animation.animatedValue as Float; invalidate() }
            19 -> (target as DrateToRaysView).run { globalRotation = animation.animatedValue as Float; invalidate() }
            20 -> (target as HomeLaunchSkyView).run { animationProgress = animation.animatedValue as Float; invalidate() }
            25 -> (target as PartyRoomCardView).run {
                // Shimmer runs over the first 900 of every 4000 units; -1 means idle.
                val e = (animation.animatedValue as Float) * 4000L
                // A value of 0.1 gives e = 400 and p ≈ 0.444; 0.5 gives e = 2000, past the window,
                // so -1.
                val p = if (e <= 900f) e / 900f else -1f
                // Repeated idle frames keep p at -1 and skip the redraw.
                if (p != shimmerProgress) { shimmerProgress = p; invalidate() }
            }
            // No invalidate here: setPositionOffset takes the value directly.
            28 -> (target as WalletPagesLayout).setPositionOffset(animation.animatedValue as Float)
            else -> (target as LayerFader)
                .apply { layer.alpha = (255f * (animation.animatedValue as Float)).toInt(); layerAlpha = animation.animatedValue as Float }
        }
    }
}
