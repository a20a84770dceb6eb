/*
 * Shows short overlay moments on top of a battle arena: a center badge, a top and a bottom banner,
 * a full-size time-up flash and the battle intro. Each event enters through dispatch. Intro,
 * time-up, dismiss and mode events drive their views directly. Every other event is turned into a
 * MomentState by eventToState, drawn into a banner by bind, animated in, and followed by a delayed
 * hide task. Flip states use the bottom banner and all other states use the top one. The two hide
 * tasks are the shared state: they are removed before each re-show, in clearAll and on detach.
 * onLayout then places the banners and the badge from layoutSpec.
 */
package com.solvifen.app.feature.voice.battle.ui.arena.overlay

import android.animation.TimeAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import app.arena.ChipState
import app.arena.FlipState
import app.arena.ItemStates
import app.arena.MomentState
import app.arena.SeatMoved
import app.arena.TimerState
import app.layout2.CardLayoutMetrics
import app.badge2.AvatarPalette
import app.badge2.EmblemIcon
import app.badge2.LayeredShapeDrawable
import app.badge2.LinearBrush
import app.shape.ShapeBuilder
import app.badge2.TypefaceCache
import com.solvifen.app.R
import app.battle.intro.AnimationTickListener
import app.battle.intro.BadgeView
import app.battle.intro.MomentBannerView
import app.battle.intro.BattleIntroView
import app.battle.intro.MomentsRefreshTask
import app.battle.intro.OverlayContainer
import java.util.Locale
import app.lanrerel.JoinedMidRound
import app.lanrerel.LeadFlipped
import app.lanrerel.LevelUp
import app.lanrerel.ModeChanged
import lanrerel.OverlayDismissed
import app.lanrerel.IntroStarted
import lanrerel.SeatRole
import app.lanrerel.SeatSwapped
import lanrerel.SyncRequested
import app.lanrerel.Team
import app.lanrerel.TimeUp
import app.lanrerel.LanreRelEvent

class ArenaMomentsView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /** Layout config (dp) supplied by the screen. */
    var layoutSpec: CardLayoutMetrics? = null
        set(value) {
            // onLayout reads this spec to place the banners and the badge, so a new value needs a
            // fresh layout pass.
            field = value
            requestLayout()
        }

    /** Propagated to the child views; also disables the flip banner's scale entrance. */
    var reducedEffects: Boolean = false
        set(value) {
            // dispatch also reads this flag when it picks the flip banner's entry animation.
            field = value
            timerView.reducedEffects = value
            flashView.reducedEffects = value
            centerBadge.reducedEffects = value
        }

    /**
     * Converts the dp values of layoutSpec, and the animation offsets, into pixels.
     */
    val density = resources.displayMetrics.density

    // Center badge.
    val centerBadge = BadgeView(context)

    // Top banner: timer/sync/swap/chip moments.
    val topBanner = MomentBannerView(context).apply {
        visibility = View.GONE
    }

    // Bottom banner: lead flip moments.
    val bottomBanner = MomentBannerView(context).apply {
        visibility = View.GONE
    }

    // Full-size flash overlay shown when time is up.
    val flashView = OverlayContainer(context)

    // Battle intro animation.
    val timerView = BattleIntroView(context)

    /**
     * One task per banner. dispatch posts the matching task after showing a banner; clearAll,
     * onDetachedFromWindow and each new moment on the same banner remove it first.
     */
    val hideTopRunnable = MomentsRefreshTask(this, 0)
    val hideBottomRunnable = MomentsRefreshTask(this, 1)

    init {
        // Lets children draw outside their bounds, so scaled or shifted children are not cut off
        // at the edges.
        clipChildren = false
        // Keeps the layout direction fixed whatever the locale is.
        layoutDirection = LAYOUT_DIRECTION_LTR
        // The add order is the drawing order: later children draw on top, so the intro covers
        // everything and the flash covers the banners and the badge.
        addView(centerBadge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(topBanner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(bottomBanner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(flashView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(timerView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        centerBadge.showRound(null)
    }

    /**
     * Cancels the pending hides before hiding the banners, so an old task cannot run after a later
     * show. The intro animator is cancelled and nulled so it stops driving the hidden intro view.
     */
    fun clearAll() {
        removeCallbacks(hideTopRunnable)
        removeCallbacks(hideBottomRunnable)
        topBanner.visibility = View.GONE
        bottomBanner.visibility = View.GONE
        centerBadge.showRound(null)
        flashView.visibility = View.GONE
        timerView.introAnimator?.cancel()
        timerView.introAnimator = null
        timerView.visibility = View.GONE
    }

    /** Fades the banner out and hides it afterwards. */
    fun hideBanner(banner: MomentBannerView) {
        // The banner drifts up 6 dp while it fades over 220 ms. It becomes GONE only at the end,
        // and dispatch resets alpha and translation when it shows the banner again.
        banner.animate().alpha(0f).translationY(density * -6f).setDuration(220)
            .withEndAction { banner.visibility = View.GONE }
            .start()
    }

    fun dispatch(event: LanreRelEvent) {
        when (event) {
            is IntroStarted -> {
                // Read before any binding work; the intro's age is measured from intro.startedAtMs
                // against this clock.
                val nowMs = SystemClock.elapsedRealtime()
                val intro = event.intro
                val res = timerView.resources
                val roundNames = res.getStringArray(2130903045)
                val round = intro.roundNumber
                // Round 1 maps to index 0. Round 0, a negative round, or a round past the end of
                // the array falls back to the formatted string.
                val roundName = roundNames.getOrNull(round - 1)
                    ?: res.getString(2131889825, "%d".format(Locale.US, round))
                val secs = intro.durationSec.coerceAtLeast(0)
                // Whole minutes use the plural form, anything else is shown as mm:ss.
                val durationText = if (secs % 60 == 0) {
                    val minutes = secs / 60
                    res.getQuantityString(2131755091, minutes, "%d".format(Locale.US, minutes))
                } else {
                    "%02d:%02d".format(Locale.US, secs / 60, secs % 60)
                }
                val titleCard = timerView.titleCard
                titleCard.roundLabel = res.getString(2131889827, "%d".format(Locale.US, round))
                titleCard.roundName = roundName
                titleCard.durationLabel = res.getString(2131889804, durationText)
                titleCard.requestLayout()
                titleCard.invalidate()
                timerView.blueRow.bind(intro.bluePlayers)
                timerView.redRow.bind(intro.redPlayers)
                timerView.footer.setLabel(res.getString(2131889829))
                // A start time later than now counts as 0 ms elapsed.
                val elapsedMs = (nowMs - intro.startedAtMs).coerceAtLeast(0L)
                timerView.elapsedMs = elapsedMs
                // Only play the intro if it started less than 3.5 s ago.
                if (elapsedMs < 3500L) {
                    timerView.visibility = View.VISIBLE
                    // Draws the current frame right away, before the first animator tick.
                    timerView.renderFrame(timerView.elapsedMs)
                    // Any earlier animator is cancelled, so two tickers never drive the same view.
                    timerView.introAnimator?.cancel()
                    val animator = TimeAnimator()
                    animator.setTimeListener(AnimationTickListener(timerView, 0))
                    animator.start()
                    timerView.introAnimator = animator
                } else {
                    timerView.introAnimator?.cancel()
                    timerView.introAnimator = null
                    timerView.visibility = View.GONE
                    timerView.onFinished?.invoke()
                }
            }

            is TimeUp -> {
                // Running animations on the flash, its badge and its scrim are cancelled first, so
                // a fade still in progress stops before the flash is shown again.
                centerBadge.showRound(null)
                flashView.animate().cancel()
                val badge = flashView.badge
                badge.animate().cancel()
                val scrim = flashView.scrim
                scrim.animate().cancel()
                flashView.visibility = View.VISIBLE
                // A dismiss fade leaves the container at alpha 0, so the alpha is reset here.
                flashView.alpha = 1f
                // When the view is not attached, the final state is set directly with no
                // animation.
                if (!flashView.isAttachedToWindow) {
                    scrim.alpha = 1f
                    badge.alpha = 1f
                    badge.scaleX = 1f
                    badge.scaleY = 1f
                } else {
                    scrim.alpha = 0f
                    scrim.animate().alpha(1f).setDuration(150).start()
                    badge.alpha = 0f
                    // With reduced effects the badge only fades in; otherwise it also shrinks from
                    // 1.3x with an overshoot.
                    val startScale = if (flashView.reducedEffects) 1f else 1.3f
                    badge.scaleX = startScale
                    badge.scaleY = startScale
                    badge.animate().alpha(1f).scaleX(1f).scaleY(1f)
                        .setInterpolator(OvershootInterpolator(1.4f))
                        .setDuration(280).start()
                }
            }

            is OverlayDismissed -> {
                // Only a visible flash is dismissed. A detached flash is hidden at once instead of
                // faded.
                if (flashView.visibility == View.VISIBLE) {
                    if (!flashView.isAttachedToWindow) {
                        flashView.visibility = View.GONE
                    } else {
                        flashView.animate().alpha(0f).setDuration(200)
                            .withEndAction { flashView.visibility = View.GONE }
                            .start()
                    }
                }
            }

            is ModeChanged -> if (!event.active) clearAll()

            else -> {
                // Events with no moment, or with Team.NONE, show nothing.
                val st = eventToState(event) ?: return
                val isFlip = st is FlipState
                val target = if (isFlip) bottomBanner to hideBottomRunnable
                else topBanner to hideTopRunnable
                val (banner, hide) = target
                // Removing the pending hide stops an earlier moment's timer from cutting the new
                // one short.
                removeCallbacks(hide)
                // Cancelling also stops a running hideBanner fade, whose end action would
                // otherwise hide the new moment.
                banner.animate().cancel()
                banner.state = st
                bind(banner, st)
                banner.visibility = View.VISIBLE
                // These resets undo the alpha, translation and scale left by an earlier fade or
                // entry.
                banner.alpha = 1f
                banner.translationY = 0f
                banner.scaleX = 1f
                // Animation and the hide task are set up only while attached. Otherwise the banner
                // is shown static and no hide task is posted.
                if (isAttachedToWindow) {
                    banner.alpha = 0f
                    // Entry: scale bounce on flip unless effects are reduced; plain slide otherwise.
                    if (!isFlip || reducedEffects) {
                        banner.translationY = -8f * density
                        banner.animate().alpha(1f).translationY(0f)
                            .setInterpolator(DecelerateInterpolator())
                            .setDuration(200).start()
                    } else {
                        banner.scaleX = 0.6f
                        banner.animate().alpha(1f).scaleX(1f)
                            .setInterpolator(DecelerateInterpolator())
                            .setDuration(200).start()
                    }
                    // The delay is 220 ms shorter than delayMillis, the same length as the
                    // hideBanner fade. Example: delayMillis 2500 posts the task at 2280 ms.
                    postDelayed(hide, st.delayMillis - 220)
                }
            }
        }
    }

    /**
     * Seat, level and lead events with Team.NONE map to null. A seat event with a null player name
     * uses an empty name.
     */
    private fun eventToState(event: LanreRelEvent): MomentState? = when (event) {
        is JoinedMidRound -> TimerState(event.remainingSec)
        SyncRequested -> ItemStates.SYNC
        is SeatSwapped -> event.to.takeIf { it != Team.NONE }?.let { SeatMoved(it, event.player.name.orEmpty()) }
        is LevelUp -> event.team.takeIf { it != Team.NONE }?.let { ChipState(event.level, it) }
        is LeadFlipped -> event.leader.takeIf { it != Team.NONE }?.let { FlipState(it) }
        else -> null
    }

    /**
     * Timer, sync and seat states go through banner.bind. Chip and flip states set the title,
     * paints, emblem and backdrop fields directly.
     */
    private fun bind(banner: MomentBannerView, state: MomentState) {
        val res = banner.resources
        banner.textLayout = null
        when (state) {
            is TimerState -> {
                // Negative seconds clamp to 0. Example: 75 s shows "01:15".
                val secs = state.remainingSec.coerceAtLeast(0)
                banner.bind(
                    AvatarPalette.SWORDS, -3695617,
                    res.getString(R.string.voice_battle_timer_remaining, "%02d:%02d".format(Locale.US, secs / 60, secs % 60)),
                    null,
                )
            }
            ItemStates.SYNC -> banner.bind(AvatarPalette.SYNC, -11413, res.getString(R.string.voice_battle_sync_title), res.getString(R.string.voice_battle_sync_subtitle))
            is SeatMoved -> {
                // Only BLUE counts as blue; any other team uses the red label and the right-side
                // subtitle.
                val teamLabel = res.getString(if (state.team == Team.BLUE) R.string.voice_battle_team_blue else R.string.voice_battle_team_red)
                banner.bind(
                    AvatarPalette.SWAP, -7551745,
                    res.getString(
                        R.string.voice_battle_seat_changed_detail,
                        state.name,
                        teamLabel,
                    ),
                    res.getString(
                        if (state.team == Team.BLUE) R.string.voice_battle_seat_now_left else R.string.voice_battle_seat_now_right,
                    ),
                )
            }
            is ChipState -> {
                val level = state.level
                // The role's ordinal indexes the role-names array, so the array order has to match
                // the role order.
                val role = SeatRole.roleForLevel(level)
                val team = state.team
                val teamLabel = res.getString(
                    if (team == Team.BLUE) R.string.voice_battle_team_blue else R.string.voice_battle_team_red,
                )
                // The level is clamped to 0 only in the text; EmblemIcon gets the raw level.
                banner.title = res.getString(R.string.voice_battle_level_up_detail, teamLabel, "Lv ${level.coerceAtLeast(0)}")
                banner.subtitle = res.getString(
                    R.string.voice_battle_now_role,
                    res.getStringArray(R.array.voice_battle_role_names)[role.ordinal],
                )
                banner.titlePaint.textSize = 13f * banner.density
                banner.titlePaint.typeface = TypefaceCache.getTypeface(900, false)
                banner.accentPaint.color = -9824
                banner.emblem = EmblemIcon(level)
                // Slanted backdrop: left edge shifted right at the top, right edge shifted left at the bottom.
                val slant = 10f * banner.density
                val path = ShapeBuilder().point(0f, slant, 0f, 0f)
                path.point(1f, 0f, 0f, 0f)
                path.point(1f, -slant, 1f, 0f)
                path.point(0f, 0f, 1f, 0f)
                val shape = path.build()
                val colors = if (team == Team.BLUE) MomentBannerView.CHIP_BLUE_COLORS else MomentBannerView.CHIP_RED_COLORS
                banner.backdrop = LayeredShapeDrawable(shape, listOf(LinearBrush(90f, colors)), banner.density * 1f, -1275082632)
            }
            is FlipState -> {
                val team = state.team
                banner.title = res.getString(
                    if (team == Team.BLUE) R.string.voice_battle_blue_lead_title else R.string.voice_battle_red_lead_title,
                )
                banner.subtitle = null
                banner.titlePaint.textSize = banner.density * 15f
                banner.titlePaint.typeface = TypefaceCache.getTypeface(900, true)
                banner.emblem = EmblemIcon(team)
                // Full-width rectangular backdrop.
                val path = ShapeBuilder().point(0f, 0f, 0f, 0f)
                path.point(1f, 0f, 0f, 0f)
                path.point(1f, 0f, 1f, 0f)
                path.point(0f, 0f, 1f, 0f)
                val shape = path.build()
                val colors = if (team == Team.BLUE) MomentBannerView.FLIP_BLUE_COLORS else MomentBannerView.FLIP_RED_COLORS
                banner.backdrop = LayeredShapeDrawable(shape, listOf(LinearBrush(90f, colors)))
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // The subtitle is skipped when it is null, as for flips, so the description is then just
        // the title.
        banner.contentDescription = listOfNotNull(banner.title, banner.subtitle).joinToString(" ")
        banner.requestLayout()
        banner.invalidate()
    }

    /**
     * Pending hide tasks are removed so none runs while the view is detached.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(hideTopRunnable)
        removeCallbacks(hideBottomRunnable)
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // FrameLayout first places every child by its own rules. Without a spec those positions
        // stay; with one, the two banners and the badge are placed again below.
        super.onLayout(changed, l, t, r, b)
        val spec = layoutSpec ?: return
        val w = r - l

        // Top banner: horizontally centered, top edge at spec.iconY.
        topBanner.layout(
            (w - topBanner.measuredWidth) / 2,
            (spec.iconY * density).toInt(),
            (w - topBanner.measuredWidth) / 2 + topBanner.measuredWidth,
            (spec.iconY * density).toInt() + topBanner.measuredHeight,
        )
        // The bottom banner spans the full width, with its top edge at captionY.
        bottomBanner.layout(0, (spec.captionY * density).toInt(), w, (spec.captionY * density).toInt() + bottomBanner.measuredHeight)

        // Center badge: vertically centered on spec.captionBaseY, centered horizontally.
        centerBadge.layout(
            (w - centerBadge.measuredWidth) / 2,
            (spec.captionBaseY * density).toInt() - centerBadge.measuredHeight / 2,
            (w - centerBadge.measuredWidth) / 2 + centerBadge.measuredWidth,
            (spec.captionBaseY * density).toInt() - centerBadge.measuredHeight / 2 + centerBadge.measuredHeight,
        )
    }
}
