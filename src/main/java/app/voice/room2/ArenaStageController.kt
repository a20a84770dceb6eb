package app.voice.room2

import app.anim.AnimatorEndListener
import app.arena.ArenaSeatState
import app.arena.timer.ArenaSeatInput
import app.arena.timer.LanreRelSeatTimers
import app.badge2.AvatarMode
import app.battle.intro.GiftFadeOutTask
import app.battle.intro.ShadowTextView
import app.battle.intro.ValueAnimUpdater
import app.battle.seats.forSeat
import app.dispatch2.RunnableTask
import app.layout2.CardLayoutMetrics
import app.layout4.BattleState
import app.layout4.ChoiceKind
import app.layout4.GaugePulseUpdater
import app.layout4.GaugeStatus
import app.layout4.ScoreboardMode
import app.layout4.ScoreboardState
import app.util.AppHelpers.extractOccupiedSeats
import app.ui.animation2.OnLayoutChangeDispatcher
import app.voice.room.RippleOverlayRegistry
import app.voice.room.VoiceSeatGroup
import app.voice.room.LantaRenEntry
import app.lanrerel.BigGift
import app.lanrerel.EffectMode
import app.lanrerel.GiftLanded
import app.lanrerel.RoundReset
import app.lanrerel.JoinedMidRound
import app.lanrerel.LevelUp
import app.lanrerel.Mode
import app.lanrerel.Outcome
import app.lanrerel.Team
import app.lanrerel.LanreRelReduction
import app.lanrerel.LanreRelState
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.feature.voice.battle.ui.arena.overlay.ArenaGiftFeedView
import com.solvifen.app.feature.voice.battle.ui.arena.overlay.ArenaMomentsView
import com.solvifen.app.feature.voice.battle.ui.arena.room.ArenaStageView
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * Owns the in-card voice-battle arena: the stage view (scoreboard, gauge, seat
 * columns and control buttons) and the overlay layer with the gift feed and the
 * moments view. Both are inflated lazily the first time the battle turns on.
 */
class ArenaStageController(
    val host: BattleDeps
) {
    /**
     * Taken once from the host and used for resources, view lookups by id and the device profile
     * read when the arena opens.
     */
    val activity: Activity = host.activity

    /**
     * Card metrics in dp from the last updateLayout pass. Both opening and closing reset it to
     * null, and render and renderStage return early while it is null, so nothing is drawn until
     * updateLayout has measured the container again.
     */
    var lastMetrics: CardLayoutMetrics? = null
    /**
     * Null until setActive(true) finds or inflates the stage. Closing the arena only hides it, so
     * later opens reuse the same view.
     */
    var stageView: ArenaStageView? = null
    /**
     * Set together with stageView; setActive(false) hides it with View.GONE instead of dropping
     * it.
     */
    var overlayView: View? = null

    // ── In-card gift feed ────────────────────────────────────────────────
    var giftFeedView: ArenaGiftFeedView? = null
    /**
     * Pixels per dp. Gift labels multiply dp anchors by the feed's own density, while updateLayout
     * divides pixel sizes by this value to build CardLayoutMetrics.
     */
    val density: Float = activity.resources.displayMetrics.density

    // ── Momentary overlay events (center badge, countdown, moments)
    var momentsView: ArenaMomentsView? = null

    // ── HUD render cache ─────────────────────────────────────────────────
    val hudRenderer = ResultCardController(activity, LayoutChangeCallback(this, 3))

    /**
     * Seat area height in dp from the last layout pass. A change here posts a new layout task even
     * when the metrics are equal.
     */
    var bottomInset: Float = 0f
    /**
     * A new width replaces both stored sizes, but at the same width the height only grows. For
     * example, 1080x1800 followed by 1080x1500 keeps 1800.
     */
    var lastWidth: Int = 0
    var lastHeight: Int = 0
    /**
     * Speaking-level tracker. Registry levels reach it through levelHandler, renderStage asks it
     * whether each seat is speaking, and closing the arena stops its tick and clears its levels.
     */
    val seatTracker = LanreRelSeatTimers(LayoutChangeCallback(this, 2))
    /**
     * True while the arena surface is open. setActive returns at once when asked for this same
     * value, and onReduction, onResume and updateLayout all branch on it.
     */
    var attached: Boolean = false
    /**
     * Added to the container's layout-change listeners on open and removed on close. One instance
     * is kept so the removal matches the addition.
     */
    internal val layoutListener = OnLayoutChangeDispatcher(this, 6)
    val reductionHandler = ::onReduction

    // Ripple overlay registry binding — set by bindSeatHosts() when the registry is available.
    var seatBinding: RippleOverlayRegistry? = null
    /**
     * bindSeatHosts installs this as the registry's levelCallback, and setActive(false) sets that
     * callback back to null.
     */
    val levelHandler = seatTracker::onLevel

    // ── Seat binding ─────────────────────────────────────────────────────
    var seatRow: VoiceSeatGroup? = null

    /**
     * Parent view of the arena. setActive(true) does nothing while it is null, and updateLayout
     * takes its size and header view from it.
     */
    var container: ViewGroup? = null

    /**
     * While true, render and the detached path of onReduction also push the state into
     * hudRenderer. onResume sets it back to true.
     */
    var needsRender: Boolean = true

    /** Picks up the current seat group and ripple registry and hooks them to the arena. */
    fun bindSeatHosts() {
        // updateLayout calls this on every pass, so both bindings use identity checks and only
        // rebind when a provider returns a different instance.
        val h = host
        val seatGroup = h.seatGroupProvider.invoke()
        if (seatGroup != null && seatGroup !== seatRow) {
            seatGroup.setArenaMode(true)
            // Seat changes from the group come back into this controller through this callback,
            // and setActive(false) clears it again.
            seatGroup.onSeatsChanged = LayoutChangeCallback(this, 0)
            seatRow = seatGroup
            // Runs after seatRow is assigned because syncSeatSlots returns early while seatRow is
            // null.
            syncSeatSlots()
        }
        val registry = h.rippleRegistryProvider.invoke()
        if (registry != null && registry !== seatBinding) {
            // The callback is set before dispatchLevels, so the levels dispatched right away
            // already reach seatTracker.
            registry.levelCallback = levelHandler
            registry.dispatchLevels()
            seatBinding = registry
        }
    }

    /** Pushes a full 9-seat list (missing seats filled with empty placeholders) to the seat group. */
    fun syncSeatSlots() {
        // With no bound seat group there is nothing to pad.
        val seatGroup = seatRow ?: return
        val h = host
        val seats = h.seatSnapshotProvider.snapshot.seats
        // Runs only when the snapshot has seats and the group does not already hold nine. For
        // example, a snapshot with seats 1, 4 and 7 becomes nine entries, and seats 2, 3, 5, 6, 8
        // and 9 get SeatInfoDto(n) placeholders. If seat ids repeat, associateBy keeps the last
        // one.
        if (seats.isNotEmpty() && seatGroup.seatCount != 9) {
            val bySeatId = seats.associateBy { it.seat_id }
            h.applySeats.invoke((1..9).map { n -> bySeatId[n] ?: SeatInfoDto(n) })
        }
    }

    /**
     * Handles one reduction. It first opens or closes the arena from the mode. Only when the arena
     * is attached does it play the per-event effects in event order, and it then renders the final
     * state once.
     */
    fun onReduction(r: LanreRelReduction) {
        val state = r.state
        // Opening may inflate the views, so this must come before the attached check. If inflation
        // fails, attached stays false and only the HUD cache gets the state.
        setActive(state.mode != Mode.OFF)
        if (!attached) {
            if (needsRender) hudRenderer.applyState(state)
            return
        }
        for (event in r.events) {
            val s = stageView
            when (event) {
                is GiftLanded -> {
                    val feed = giftFeedView
                    if (feed != null) {
                        val seat = event.seatId
                        val metrics = feed.metrics
                        val amount = event.amount
                        // A label needs feed metrics, a positive amount and a feed attached to a
                        // window. Otherwise the label is skipped, but the gauge pulse below still
                        // runs.
                        if (metrics != null && amount > 0L && feed.isAttachedToWindow) {
                            // Seats 2 to 5 form row 0 and seats 6 to 9 form row 1, in columns 0 to
                            // 3. For example, seat 7 maps to column 1, row 1. Seat 1 and any other
                            // id get null here.
                            val column = when (seat) {
                                2, 6 -> 0
                                3, 7 -> 1
                                4, 8 -> 2
                                5, 9 -> 3
                                else -> null
                            }
                            val row = when (seat) {
                                2, 3, 4, 5 -> 0
                                6, 7, 8, 9 -> 1
                                else -> null
                            }
                            // Seat 1 floats from the host slot, the others from their column/row.
                            val anchor = when {
                                // Anchors are in dp, 22 dp above the bottom of the slot. They are
                                // converted to pixels with the feed density when the margins are
                                // set.
                                seat == 1 -> Pair(metrics.hostX, metrics.hostY + metrics.hostHeight - 22.0f)
                                column != null && row != null ->
                                    Pair(metrics.columnXs[column], metrics.rowYs[row] + metrics.seatHeight - 22)
                                else -> null
                            }
                            if (anchor != null) {
                                val (x, y) = anchor
                                val floats = feed.floats
                                // Keeps at most eight floating labels. The oldest ones are removed
                                // from both the view and the deque before the new label is added.
                                while (floats.size >= 8) {
                                    feed.removeView(floats.removeFirst())
                                }
                                val label = ShadowTextView(feed.context, "+" + Hd.B_2.g(amount))
                                val params = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                                // Measuring with unspecified specs gives a width before layout,
                                // which is used to center the label on x. For example, x = 40 dp,
                                // density 3 and a width of 90 px give leftMargin 75.
                                label.measure(0, 0)
                                val scale = feed.density
                                params.leftMargin = (x * scale - label.measuredWidth / 2.0f).toInt()
                                // The top margin is raised by the label's padTop in pixels.
                                params.topMargin = (y * scale - label.padTop).toInt()
                                feed.addView(label, params)
                                floats.addLast(label)
                                // Starts fully transparent and fades in over 120 ms.
                                // GiftFadeOutTask then runs with the label and the feed.
                                label.alpha = 0f
                                label.animate().alpha(1f).setDuration(120L)
                                    .withEndAction(GiftFadeOutTask(label, feed)).start()
                            }
                        }
                    }
                    val bar = s?.bar
                    if (bar != null) {
                        // Cancelling the previous pulse leaves one pulse animator on the bar. The
                        // new one runs from 1 to 0 over 450 ms with deceleration.
                        bar.giftPulseAnimator?.cancel()
                        val pulse = ValueAnimator.ofFloat(1f, 0f).apply {
                            duration = 450L
                            interpolator = DecelerateInterpolator()
                            addUpdateListener(GaugePulseUpdater(bar, 0))
                        }
                        pulse.start()
                        bar.giftPulseAnimator = pulse
                    }
                }
                is BigGift -> {
                    val bar = s?.bar
                    if (bar != null) {
                        val team = event.team
                        // A big gift with Team.NONE gets no surge. surgeTeam is set before the 700
                        // ms linear 0-to-1 surge starts, so the first frame already sees the team.
                        if (team != Team.NONE) {
                            bar.surgeAnimator?.cancel()
                            bar.surgeTeam = team
                            val surge = ValueAnimator.ofFloat(0f, 1f).apply {
                                duration = 700L
                                interpolator = LinearInterpolator()
                                addUpdateListener(GaugePulseUpdater(bar, 1))
                                addListener(AnimatorEndListener(bar, 7))
                            }
                            surge.start()
                            bar.surgeAnimator = surge
                        }
                    }
                }
                is LevelUp -> {
                    val card = s?.scoreboard
                    if (card != null) {
                        val team = event.team
                        // The scoreboard lift runs from 1 to 0 over 900 ms and replaces any
                        // running lift. The moments view gets the event whether or not the lift
                        // ran.
                        if (team != Team.NONE) {
                            card.scalePulseAnimator?.cancel()
                            val lift = ValueAnimator.ofFloat(1f, 0f).apply {
                                duration = 900L
                                addUpdateListener(AnimatorUpdateHandler(team, 1, card))
                            }
                            lift.start()
                            card.scalePulseAnimator = lift
                        }
                    }
                    momentsView?.dispatch(event)
                }
                is JoinedMidRound, RoundReset -> {
                    // Snap the scoreboard timers to their target and stop the display animation.
                    if (s != null) {
                        // The order matters. The pending update is dropped, the target is
                        // committed, and only then are the displayed times copied from the
                        // scoreboard target. After this no delayed commit or display animation
                        // carries over the join or reset.
                        val tracker = s.timerTracker
                        tracker.cancelPending()
                        tracker.commit(tracker.target)
                        val sb = tracker.scoreboard
                        sb.displayAnimator?.cancel()
                        val target = sb.target
                        sb.displayedRedMs = target.redMs
                        sb.displayedBlueMs = target.blueMs
                        sb.invalidate()
                    }
                    momentsView?.dispatch(event)
                }
                else -> momentsView?.dispatch(event)
            }
        }
        // Rendering happens once per reduction, after all its events, using the reduction's final
        // state.
        render(state)
    }

    fun onResume() {
        needsRender = true
        // A battleStatus of 0 skips the catch-up step.
        val ctrl = host.battle
        // Catch the timeline up to the wall clock and apply the resulting reduction.
        if (ctrl.battleStatus != 0) {
            val timeline = ctrl.state
            val nowMs = ctrl.clock.invoke()
            // Without an effect mode the catch-up runs as SILENT. Queued effects are dropped
            // first, and the empty input list means only the time advances.
            if (timeline.effectMode == null) {
                timeline.effectMode = EffectMode.SILENT
            }
            timeline.effects.pending.clear()
            ctrl.applyUpdate(timeline.reduce(nowMs, emptyList()))
        }
        // Read again after applyUpdate so the render sees the caught-up state.
        val state = host.battle.state.current
        // When detached, only the HUD cache is updated, whatever the value of needsRender.
        if (attached) render(state) else hudRenderer.applyState(state)
    }

    fun render(state: LanreRelState) {
        // With no metrics yet, nothing is drawn, and the HUD cache is not updated either.
        if (lastMetrics == null) return
        renderStage(state)
        val m = momentsView
        if (m != null) {
            // Center badge shows the live seconds only while HOT.
            val hotValue = if (state.mode == Mode.HOT) state.liveSeconds else null
            m.centerBadge.setValue(hotValue)
            // Any mode other than INTRO cancels and hides the countdown.
            if (state.mode != Mode.INTRO) {
                val countdown = m.timerView
                countdown.introAnimator?.cancel()
                countdown.introAnimator = null
                countdown.visibility = View.GONE
            }
            // Switching to OFF clears every momentary overlay.
            if (state.mode == Mode.OFF) m.clearAll()
        }

        val feed = giftFeedView
        if (feed != null) {
            val chips = state.chips
            // Team totals come from the state's chips on every render, not from gift events.
            feed.setTeamTotal(Team.RED, chips.red)
            feed.setTeamTotal(Team.BLUE, chips.blue)
        }

        if (needsRender) hudRenderer.applyState(state)
    }

    // ════════════════════════════════════════════════════════════════════
    // Stage render path — binds the scoreboard, the central gauge, the nine
    // seat columns and the control buttons from one state.
    // ════════════════════════════════════════════════════════════════════

    fun renderStage(state: LanreRelState) {
        val view = stageView ?: return
        if (lastMetrics == null) return
        val h = host

        // Raw seats give ban and request flags, and the occupied-seat extraction gives the
        // occupants. Seats with no occupant get a null occupant and a null amount.
        val rawSeats = h.seatSnapshotProvider.snapshot.seats

        val occupantBySeatId = extractOccupiedSeats(rawSeats).associateBy { it.seatId }
        // One input per seat_id. If an id repeats, the last entry wins.
        val seatStates = rawSeats.associate { rs ->
            val occupant = occupantBySeatId[rs.seat_id]
            rs.seat_id to ArenaSeatInput(
                occupant = occupant,
                banned = rs.is_ban,
                requested = rs.seat_type == 1,
                amount = occupant?.let { h.seatAmount.invoke(it.userId) as Long? },
                speaking = seatTracker.isSpeaking(rs.seat_id)
            )
        }

        // ── Scoreboard ────────────────────────────────────────────────────
        val mode = state.mode
        val outcome = state.outcome
        // A result needs an outcome and one of ENDING, RESULT or COOLDOWN. For example, ENDING
        // with an outcome gives DONE, ENDING without one gives HOT, RUNNING gives LIVE and OFF
        // gives IDLE.
        val isResult = outcome != null &&
            (mode == Mode.ENDING || mode == Mode.RESULT || mode == Mode.COOLDOWN)
        val isHot = !isResult && (mode == Mode.HOT || mode == Mode.ENDING)
        val scoreboardMode = when {
            isResult -> ScoreboardMode.DONE
            isHot -> ScoreboardMode.HOT
            mode == Mode.INTRO || mode == Mode.RUNNING || mode == Mode.HOT -> ScoreboardMode.LIVE
            else -> ScoreboardMode.IDLE
        }
        // A round below 1 is shown as 1, for example 0 becomes 1.
        val roundDisplay = if (state.round < 1) 1 else state.round
        // IDLE shows the idle seconds, every other mode the live seconds.
        val seconds = if (scoreboardMode == ScoreboardMode.IDLE) state.idleSeconds else state.liveSeconds
        var sb = ScoreboardState(
            mode = scoreboardMode,
            round = roundDisplay,
            seconds = seconds,
            redMs = state.red.score,
            blueMs = state.blue.score,
            redValuePercent = state.red.levelProgress ?: 0f,
            blueValuePercent = state.blue.levelProgress ?: 0f,
            valuePercent = state.red.level,
            bluePercent = state.blue.level,
            outcome = outcome,
            pulseActive = state.wasRunning
        )

        // ── Central gauge ─────────────────────────────────────────────────
        val bar = state.scoreBar
        // A bar that is not live shows IDLE even when there is a result. This order of checks
        // differs from the scoreboard's.
        val gaugeMode = when {
            !bar.isLive -> GaugeStatus.IDLE
            isResult -> GaugeStatus.DONE
            isHot -> GaugeStatus.HOT
            else -> GaugeStatus.LIVE
        }
        // Any other outcome, including null, gives no winner.
        val gaugeWinner = when (outcome) {
            Outcome.RED -> Team.RED
            Outcome.BLUE -> Team.BLUE
            else -> Team.NONE
        }
        val battle = BattleState(
            mode = gaugeMode,
            redPercent = bar.redPercent,
            bluePercent = bar.bluePercent,
            redFraction = bar.redFraction,
            winner = gaugeWinner
        )

        // ── 9-seat roster ─────────────────────────────────────────────────
        // The two team leaders get the top background on their seats.
        val topBg = LinkedHashSet<Int>()
        // Missing stars are skipped, and the set ignores a second identical id.
        for (leaderId in arrayOf(state.red.star?.id, state.blue.star?.id)) {
            if (leaderId != null) topBg.add(leaderId)
        }
        val myTeam = state.myTeam
        val seats = (1..9).map { n ->
            val input = seatStates[n]
                ?: ArenaSeatInput(occupant = null, banned = false, requested = false, amount = null, speaking = false)
            // Seats with no input get an empty, unbanned, unrequested default.
            val team = Team.forSeat(n, myTeam)
            // Seat 1 is pinned.
            val pinned = n == 1
            val occupant = input.occupant
            ArenaSeatState(
                seatNumber = n,
                team = team,
                occupant = occupant,
                pinned = pinned,
                locked = input.banned && occupant == null,
                isRequest = input.requested && !input.banned && occupant == null,
                amount = occupant?.let { input.amount },
                topBackground = occupant != null && topBg.contains(occupant.userId) && (n != 1 || myTeam != Team.NONE),
                speaking = input.speaking && occupant != null
            )
        }

        // ── Control buttons ───────────────────────────────────────────────
        val controls = state.controls
        // END_ROUND wins over DISABLE_MODE, so at most one primary action is shown.
        val primary = when {
            controls.showEndRound -> ChoiceKind.END_ROUND
            controls.showDisableMode -> ChoiceKind.DISABLE_MODE
            else -> null
        }
        val secondary = if (controls.showSettings) ChoiceKind.SETTINGS else null
        val actionArea = state.actionArea

        // ── Apply state to views ──────────────────────────────────────────
        // Timer residualizer: within the same round the timer targets snap to the max
        // of the new and the previous target; updates arriving less than 250ms after
        // the last commit are shown from the displayed values and committed later.
        val tracker = view.timerTracker
        // A changed round or an IDLE scoreboard ends the same-round case. Within a round, times
        // never move backward: a previous redMs of 5000 and a new 4200 keep 5000.
        val sameRound = state.round == tracker.round && sb.mode != ScoreboardMode.IDLE
        // The new round is stored before the comparison result is used, so the next call compares
        // against this round.
        tracker.round = state.round
        if (sameRound) {
            val previous = tracker.target
            sb = sb.copy(
                redMs = maxOf(sb.redMs, previous.redMs),
                blueMs = maxOf(sb.blueMs, previous.blueMs)
            )
        }
        tracker.target = sb
        val displayed = tracker.displayed
        val scoreboard = tracker.scoreboard
        // The target is committed at once when it already equals the displayed times or a new
        // round starts. On a new round, the displayed times also jump straight to the target with
        // no animation.
        if (sb.redMs == displayed.redMs && sb.blueMs == displayed.blueMs || !sameRound) {
            tracker.cancelPending()
            tracker.commit(tracker.target)
            if (!sameRound) {
                scoreboard.displayAnimator?.cancel()
                val target = scoreboard.target
                scoreboard.displayedRedMs = target.redMs
                scoreboard.displayedBlueMs = target.blueMs
                scoreboard.invalidate()
            }
        } else {
            // Time left in the 250 ms window. For example, lastUpdateMs 1000 and a clock of 1100
            // give 150, so the commit waits. A clock of 1300 gives -50, so it commits now.
            val delayMs = tracker.lastUpdateMs + 250L - tracker.clock.invoke()
            if (delayMs <= 0L) {
                tracker.cancelPending()
                tracker.commit(tracker.target)
            } else {
                val shown = tracker.displayed
                // The scoreboard gets the new mode, round and other fields at once, but keeps the
                // currently displayed times.
                scoreboard.update(tracker.target.copy(redMs = shown.redMs, blueMs = shown.blueMs))
                // The scheduled flag keeps more than one delayed flush from being posted.
                if (!tracker.scheduled) {
                    tracker.scheduled = true
                    scoreboard.postDelayed(tracker.flush, delayMs)
                }
            }
        }

        val gauge = view.gauge
        // Both fractions are clamped to 0.08 to 0.92 before comparing. A move from 0.02 to 0.05
        // clamps to 0.08 twice, so nothing animates, though battleState is still replaced.
        val newFraction = battle.redFraction.coerceIn(0.08f, 0.92f)
        val oldFraction = gauge.battleState.redFraction.coerceIn(0.08f, 0.92f)
        gauge.battleState = battle
        if (newFraction != oldFraction) {
            gauge.fractionAnimator?.cancel()
            // A gauge not attached to a window jumps to the new fraction. An attached one slides
            // over 300 ms from wherever the cancelled animation left it.
            if (!gauge.isAttachedToWindow) {
                gauge.displayedFraction = newFraction
            } else {
                val from = gauge.displayedFraction
                val slide = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 300L
                    interpolator = DecelerateInterpolator()
                    addUpdateListener(ValueAnimUpdater(gauge, from, newFraction, 1))
                }
                slide.start()
                gauge.fractionAnimator = slide
            }
        }
        // contentDescription for screen readers mirrors the visual state.
        gauge.contentDescription = if (battle.mode == GaugeStatus.IDLE) null
            else "${battle.redPercent}% / ${battle.bluePercent}%"
        gauge.invalidate()

        seats.forEachIndexed { index, seat ->
            val cell = view.seatViews[index]
            // A cell is rebound only when its new seat state is not equal to the stored one.
            if (seat != cell.seat) {
                cell.seat = seat
                val locked = seat.locked
                val occupant = seat.occupant
                // Filled means an occupant on an unlocked seat.
                val filled = occupant != null && !locked
                val slot = cell.slotDrawable
                val team = seat.team
                // Changing the team or mode drops the slot's cached drawing so it redraws.
                if (slot.team != team) {
                    slot.team = team
                    slot.cached = null
                    slot.invalidateSelf()
                }
                // Precedence: locked, then request, then empty, then filled.
                val slotMode = when {
                    locked -> AvatarMode.LOCKED
                    !filled && seat.isRequest -> AvatarMode.REQUEST
                    !filled -> AvatarMode.EMPTY
                    else -> AvatarMode.FILLED
                }
                if (slot.mode != slotMode) {
                    slot.mode = slotMode
                    slot.cached = null
                    slot.invalidateSelf()
                }
                val avatarView = cell.avatarView
                avatarView.visibility = if (filled) View.VISIBLE else View.GONE
                if (filled) {
                    avatarView.bindAvatar(occupant?.avatarUrl)
                }
                val amount = seat.amount
                // The amount ribbon shows only on a filled seat that has an amount.
                val showRibbon = filled && amount != null
                val ribbon = cell.ribbon
                ribbon.visibility = if (showRibbon) View.VISIBLE else View.GONE
                if (showRibbon) {
                    ribbon.showAmount(amount ?: 0L, false)
                }
                // The accessibility text joins the seat description and, when present, the amount,
                // separated by ", ".
                cell.contentDescription = listOfNotNull(
                    cell.describe(seat),
                    amount?.let { Hd.B_2.Y(it) }
                ).joinToString(", ")
                cell.refreshLayers()
                cell.invalidate()
            }
        }

        // Both buttons share one enabled flag. A hidden button keeps its previous kind and enabled
        // state.
        val enabled = controls.enabled
        val primaryButton = view.primaryButton
        primaryButton.visibility = if (primary == null) View.GONE else View.VISIBLE
        if (primary != null) {
            primaryButton.kind = primary
            primaryButton.isEnabled = enabled
        }
        val secondaryButton = view.secondaryButton
        secondaryButton.visibility = if (secondary == null) View.GONE else View.VISIBLE
        if (secondary != null) {
            secondaryButton.kind = secondary
            secondaryButton.isEnabled = enabled
        }
        view.primaryKind = primary
        view.secondaryKind = secondary
        view.actionAreaView.bind(actionArea)
    }

    // ════════════════════════════════════════════════════════════════════
    // Public API
    // ════════════════════════════════════════════════════════════════════

    /** Opens/closes the arena surface; the stage and overlay are inflated on first open. */
    fun setActive(active: Boolean) {
        // Asking for the current state does nothing.
        if (attached == active) return
        // The views are found only once, on the first open, and only when a container exists.
        if (active && stageView == null) {
            if (container == null) return
            // Looks the view up by id. If it is a ViewStub, it inflates it under the same id when
            // none is set. Any failure, including the wrong type, returns and leaves attached
            // unchanged.
            val stage = runCatching {
                var found: View? = activity.findViewById<View>(2131365684)
                if (found is ViewStub) {
                    if (found.inflatedId == View.NO_ID) found.inflatedId = 2131365684
                    found = found.inflate()
                }
                found as ArenaStageView
            }.getOrNull() ?: return
            // If the overlay step fails, stageView stays null, so the next open repeats both
            // lookups.
            val overlay = runCatching {
                var found: View? = activity.findViewById<View>(2131365683)
                if (found is ViewStub) {
                    if (found.inflatedId == View.NO_ID) found.inflatedId = 2131365683
                    found = found.inflate()
                }
                found as View
            }.getOrNull() ?: return
            stage.onStartClick = LayoutChangeCallback(this, 1)
            stage.onControlClick = BattleEventHandler(this, 0)::invoke
            stageView = stage
            overlayView = overlay
            giftFeedView = overlay.findViewById(2131365681)
            momentsView = overlay.findViewById(2131365682)
        }
        // attached is set before the branches, so the layout pass started below already sees the
        // open state.
        attached = active
        val listener = layoutListener
        if (active) {
            // The constrained flag from the device profile turns on reduced effects in the stage,
            // the feed, the moments view and the HUD renderer.
            val reduced = LantaRenEntry.readDeviceProfile(activity).constrained
            stageView?.reducedEffects = reduced
            giftFeedView?.reducedEffects = reduced
            momentsView?.reducedEffects = reduced
            hudRenderer.reducedEffects = reduced
            stageView?.visibility = View.VISIBLE
            overlayView?.visibility = View.VISIBLE
            container?.addOnLayoutChangeListener(listener)
            // Clearing the metrics keeps render idle until updateLayout measures. Seats are bound
            // before that layout pass.
            lastMetrics = null
            bindSeatHosts()
            updateLayout()
        } else {
            container?.removeOnLayoutChangeListener(listener)
            // Dropping the callback stops registry levels from reaching seatTracker.
            seatBinding?.levelCallback = null
            seatBinding = null
            val seatGroup = seatRow
            val h = host
            if (seatGroup != null) {
                seatGroup.onSeatsChanged = null
                seatGroup.setArenaMode(false)
                val seats = h.seatSnapshotProvider.snapshot.seats
                // The snapshot seats are reapplied when their count differs from the group's seat
                // count.
                if (seats.isNotEmpty() && seats.size != seatGroup.seatCount) {
                    h.applySeats.invoke(seats)
                }
                seatGroup.pendingSeats = null
                val rows = seatGroup.seatCount
                if (rows > 0) {
                    // Restores the ripple layout for rows up to the group's seat count, and only
                    // when that count is positive.
                    seatGroup.rippleLayout.restore(seatGroup.rowsUpTo(rows), seatGroup::seatViewsForRow)
                }
            }
            seatRow = null
            h.seatOverride.invoke(null)
            val tracker = seatTracker
            // Pending ticks are removed. onChanged fires only when there were levels to clear.
            tracker.handler.removeCallbacks(tracker.tick)
            val levels = tracker.levels
            if (levels.isNotEmpty()) {
                levels.clear()
                tracker.onChanged.invoke()
            }
            momentsView?.clearAll()
            val feed = giftFeedView
            // Removes all team chips and floating labels from the feed and empties their
            // collections and the pending queue.
            if (feed != null) {
                val redChips = feed.redChips
                val blueChips = feed.blueChips
                for (chip in redChips.values + blueChips.values) {
                    feed.removeView(chip)
                }
                redChips.clear()
                blueChips.clear()
                feed.pending.clear()
                val floats = feed.floats
                for (label in floats) {
                    feed.removeView(label)
                }
                floats.clear()
            }
            stageView?.visibility = View.GONE
            overlayView?.visibility = View.GONE
            lastMetrics = null
        }
    }

    /** Recomputes the card metrics from the container size and the seat area height. */
    fun updateLayout() {
        // Measures only while attached.
        if (!attached) return
        val root = container ?: return
        val seatGroup = host.seatGroupProvider.invoke()
        val displayMetrics = activity.resources.displayMetrics
        // A size of zero or less falls back to the display size in pixels.
        val width = root.width.takeIf { it > 0 } ?: displayMetrics.widthPixels
        val height = root.height.takeIf { it > 0 } ?: displayMetrics.heightPixels
        if (width != lastWidth) {
            lastWidth = width
            lastHeight = height
        } else if (height > lastHeight) {
            lastHeight = height
        }
        if (seatGroup != null) {
            val seatHeight = seatGroup.rippleLayout.contentHeight()
            val header = root.findViewById<View>(2131363557)
            // Below the header when it is shown, else below the seat area.
            val top = header?.takeIf { it.visibility == View.VISIBLE && it.height > 0 }?.bottom?.toFloat()
                ?: (2.0f * density + seatHeight)
            // Everything is in dp. For example, width 1080 px at density 3 and a header bottom of
            // 600 px give width 360 dp and top 206 dp.
            val metrics = CardLayoutMetrics(lastWidth / density, lastHeight / density, top / density + 6.0f)
            val inset = seatHeight / density
            // Rebinds on every pass in case the providers now return new seat hosts.
            bindSeatHosts()
            // Only a change in the metrics or the inset posts work to the container, so repeated
            // layout passes with the same sizes do nothing more.
            if (metrics != lastMetrics || inset != bottomInset) {
                lastMetrics = metrics
                bottomInset = inset
                root.post(RunnableTask(this, 2))
            }
        }
    }

}
