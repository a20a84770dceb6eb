/*
 * Keeps the music bubble and the mini player panel in step with the music mixer's current state
 * each time syncViews is called. The owner attaches views through the public view fields;
 * syncViews then reads the state once, logs only when the shown, playing or panel values change,
 * animates the bubble in or out, and slides the panel around effectAnchor. The panel appears only
 * while panelShown is set and a state exists. Flags on the bubble and on the slide effect record
 * what is already shown, so repeated calls with an unchanged state start no new animations.
 */
package app.voice2

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import app.animation.SlideInAnimator
import app.util5.PathParser
import app.media.support.AudioMixingManager
import app.vip.center.VipLazyFactory
import app.voice.room.VoiceCallback
import com.solvifen.app.feature.voice.music.MusicMiniPlayerView
import com.solvifen.app.feature.voice.music.bubble.LantaRenMusicBubbleView

/** Shows the voice-room music bubble and the slide-in mini player panel for the current music state. */
internal class MusicBubbleController(private val owner: AvatarPlaceholder) {

    private val supplier by lazy(LazyThreadSafetyMode.NONE, VipLazyFactory(28))
    var bubbleView: View? = null
    var miniPlayerHost: View? = null
    var miniPlayer: MusicMiniPlayerView? = null
    var effectAnchor: View? = null
    /**
     * Null before the first sync, so the first call always logs.
     */
    private var lastBubbleShown: Boolean? = null
    private var lastBubblePlaying: Boolean? = null
    private var lastPanelShown: Boolean? = null
    var panelShown = false
    private val listener = VoiceCallback(this, 2)
    private val effect by lazy(LazyThreadSafetyMode.NONE) { SlideInAnimator() }

    fun syncViews() {
        val state = AudioMixingManager.currentState()
        val shown = state != null
        val playing = state?.isPlaying == true
        val shouldShowPanel = panelShown && shown
        if (lastBubbleShown != shown || lastBubblePlaying != playing || lastPanelShown != shouldShowPanel) {
            PathParser.logDiagnostic(
                "music",
                "bubble_render",
                "shown=${if (shown) 1 else 0} playing=${if (playing) 1 else 0} " +
                    "panel=${if (shouldShowPanel) 1 else 0} " +
                    "pos_ms=${state?.positionMs ?: 0L} duration_ms=${state?.durationMs ?: 0L}"
            )
            lastBubbleShown = shown
            lastBubblePlaying = playing
            lastPanelShown = shouldShowPanel
        }

        val bubble = bubbleView
        if (bubble is LantaRenMusicBubbleView) {
            val playingNow = state?.isPlaying == true
            // lockedFlag is false until the first pass, so the first call always applies; after
            // that only a change in playing reapplies the equalizer intensity and the pause badge
            // fade.
            if (bubble.pulseStopped != playingNow || !bubble.lockedFlag) {
                bubble.lockedFlag = true
                bubble.pulseStopped = playingNow
                bubble.equalizer.setIntensity(if (playingNow) 1.0f else 0.3f)
                bubble.pauseBadge.animate().cancel()
                bubble.pauseBadge.animate()
                    .alpha(if (playingNow) 0f else 1f)
                    .scaleX(if (playingNow) 0.6f else 1f)
                    .scaleY(if (playingNow) 0.6f else 1f)
                    .setDuration(180L)
                    .start()
            }

            // liftable records whether the bubble is currently shown; the pop-in starts from scale
            // 0 and alpha 0 and overshoots over 420 ms.
            if (shown && !bubble.liftable) {
                bubble.liftable = true
                bubble.animate().cancel()
                bubble.visibility = View.VISIBLE
                bubble.scaleX = 0f
                bubble.scaleY = 0f
                bubble.alpha = 0f
                bubble.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(420L)
                    .setInterpolator(OvershootInterpolator(1.8f))
                    .start()
            } else if (!shown && bubble.liftable) {
                // Hiding ends at INVISIBLE rather than GONE, so the bubble keeps its layout space.
                bubble.liftable = false
                bubble.animate().cancel()
                bubble.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f)
                    .setDuration(220L)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction { bubble.visibility = View.INVISIBLE }
                    .start()
            } else if (!shown) {
                // Already hidden, as on the first call when liftable was never set; the view is
                // just kept invisible.
                bubble.visibility = View.INVISIBLE
            }
        } else if (bubble != null) {
            bubble.visibility = if (shown) View.VISIBLE else View.INVISIBLE
        }

        // Without both panel views attached, only the bubble is updated.
        val host = miniPlayerHost ?: return
        val player = miniPlayer ?: return

        val shouldShow = shouldShowPanel
        val anchor = effectAnchor
        if (anchor != null) {
            // sliding holds the shown value from the previous pass, so only a change starts the
            // slide in or out.
            val wasSliding = effect.sliding
            if (shouldShow && !wasSliding) {
                effect.animateIn(anchor, host)
            } else if (!shouldShow && wasSliding) {
                host.animate().cancel()
                anchor.visibility = View.GONE
                if (host.visibility == View.VISIBLE && host.width > 0) {
                    // Slides the panel fully off to the right: its width plus 24 dp, so a 300 px
                    // panel at density 2 moves 348 px.
                    val exitDistance = host.width.toFloat() +
                        maxOf(0f, host.resources.displayMetrics.density * 24f)
                    host.animate()
                        .translationX(exitDistance)
                        .setDuration(180L)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction {
                            // Reset so the next slide-in starts from the resting position.
                            host.visibility = View.GONE
                            host.translationX = 0f
                        }
                        .start()
                } else {
                    // A panel that is not visible or has no width cannot animate out, so it is
                    // hidden at once.
                    host.visibility = View.GONE
                    host.translationX = 0f
                }
            } else {
                // No transition: the anchor follows the shown value and a panel that should be
                // hidden is forced to GONE.
                anchor.visibility = if (shouldShow) View.VISIBLE else View.GONE
                if (!shouldShow && host.visibility != View.GONE) {
                    host.visibility = View.GONE
                    host.translationX = 0f
                }
            }
            effect.sliding = shouldShow
        } else {
            // Without an anchor, the panel toggles with no animation.
            host.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
        // The player is bound to the fresh state on every pass while the panel is showing.
        if (shouldShow && state != null) player.bind(state)
    }

}
