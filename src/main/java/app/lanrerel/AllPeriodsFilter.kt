package app.lanrerel

/**
 * The voice battle's reducer: holds what LanreRelController learns from the server snapshots and
 * the seat list (round timers, levels, the leading team, the result waiting to be shown, the
 * gifts of the round) and turns it, at a given time, into the [LanreRelState] the arena shows.
 * The controller writes the fields; [reduce] applies what is due by the clock and hands the state
 * on with the events of the step.
 */
class AllPeriodsFilter {

    /** Events waiting to be handed on with the next reduction. */
    class Effects {
        val pending = ArrayList<LanreRelEvent>()
    }

    var snapshot: LanreRelSnapshot? = null
    var seats: List<LanreRelSeatOccupant> = emptyList()
    var initialized = false
    var viewer: LanreRelViewer? = null
    /** The newest server time accepted (seconds); older snapshots are ignored. */
    var lastNowTs = 0
    var effectMode: EffectMode? = null
    /** The battle's standing across a socket drop: LOST while down, ANNOUNCE once reconnected (LazyProvider 20). */
    @JvmField var outcome: Outcome2? = null
    val effects = Effects()

    // The round being played, as first seen here.
    var runningSnapshot: LanreRelSnapshot? = null
    var roundEndsAtMs: Long? = null
    var cooldownEndsAtMs: Long? = null
    var intro: LanreRelIntroUi? = null
    var leadingTeam: Team = Team.NONE
    var redLevel = 0
    var blueLevel = 0
    var wasRunning = false
    var timeUpAtMs: Long? = null
    var pendingPhase: RoundPhase? = null

    // Results: the one waiting for its time, the one on screen, and the game round id of the last one taken.
    var pendingResult: LanreRelResultUi? = null
    var pendingResultAtMs: Long? = null
    var shownResult: LanreRelResultUi? = null
    var lastResultRoundId: Int? = null

    /** The gift chips of the round, dropped once they expire. */
    val gifts = ArrayList<LanreRelGiftChip>()
    var nextChipId = 1L

    /** The state of the last reduction (declared last: it is built from the fields above). */
    var current: LanreRelState = displayStateAt(0L)

    /** Forgets the round: timers, levels, intro, results and gifts. Snapshot, seats and viewer stay. */
    fun reset() {
        runningSnapshot = null
        roundEndsAtMs = null
        cooldownEndsAtMs = null
        intro = null
        leadingTeam = Team.NONE
        redLevel = 0
        blueLevel = 0
        wasRunning = false
        timeUpAtMs = null
        pendingResult = null
        pendingResultAtMs = null
        shownResult = null
        lastResultRoundId = null
        gifts.clear()
        effects.pending.clear()
    }

    /** The seated players of [team], seat 1 taking the host's team. */
    fun seatsFor(team: Team, hostTeam: Team): List<Player> =
        seats.filter { Team.forSeat(it.seatId, hostTeam) == team }
            .map { Player(it.userId, it.name, it.avatarUrl, 0L) }

    /**
     * Applies what the clock has made due (a waiting result is shown, a shown one closes, expired
     * gifts go) and returns the state at [nowMs] with the queued events and [events]. A SILENT
     * effect mode hands on no events for this one step.
     */
    fun reduce(nowMs: Long, events: List<LanreRelEvent>): LanreRelReduction {
        val out = ArrayList<LanreRelEvent>(effects.pending)
        effects.pending.clear()
        out.addAll(events)
        val due = pendingResult
        val dueAt = pendingResultAtMs
        if (due != null && dueAt != null && nowMs >= dueAt) {
            pendingResult = null
            pendingResultAtMs = null
            shownResult = due
            out.add(ResultShown(due))
        }
        val shown = shownResult
        if (shown != null && nowMs >= shown.autoCloseAtMs) {
            shownResult = null
            out.add(ResultClosed(shown.roundId))
        }
        gifts.removeAll { nowMs >= it.expiresAtMs }
        val state = displayStateAt(nowMs)
        current = state
        val silent = effectMode == EffectMode.SILENT
        effectMode = null
        return LanreRelReduction(state, if (silent) emptyList() else out)
    }

    /** The state at [nowMs], from the fields as they stand; changes nothing. */
    fun displayStateAt(nowMs: Long): LanreRelState {
        val snap = snapshot
        val phase = snap?.status ?: RoundPhase.OFF
        val result = shownResult?.takeIf { nowMs < it.autoCloseAtMs }
        val roundEnd = roundEndsAtMs
        val cooldownEnd = cooldownEndsAtMs
        val roundOver = phase == RoundPhase.RUNNING && roundEnd != null && nowMs >= roundEnd
        val cooldownOver = phase == RoundPhase.COOLDOWN && cooldownEnd != null && nowMs >= cooldownEnd
        val mode = when {
            result != null -> Mode.RESULT
            phase == RoundPhase.OFF -> Mode.OFF
            intro?.let { nowMs < it.endsAtMs } == true -> Mode.INTRO
            phase == RoundPhase.RUNNING -> if (roundOver) Mode.ENDING else Mode.RUNNING
            // Time is up and the result waits for its moment.
            phase == RoundPhase.COOLDOWN && pendingResult != null -> Mode.ENDING
            // Between rounds: the cooldown, or battle mode on with no round started.
            else -> Mode.COOLDOWN
        }
        val scores = runningSnapshot ?: snap
        val red = scores?.red ?: NO_TEAM
        val blue = scores?.blue ?: NO_TEAM
        val total = red.score + blue.score
        val live = phase == RoundPhase.RUNNING && !roundOver
        val leader = scores?.winningTeam() ?: Team.NONE
        val scoreBar = if (total <= 0L) {
            LanreRelScoreBar(50, 50, 0.5f, Team.NONE, live)
        } else {
            val redPercent = (red.score * 100L / total).toInt()
            LanreRelScoreBar(redPercent, 100 - redPercent, red.score.toFloat() / total, leader, live)
        }
        val chips = gifts.filter { nowMs < it.expiresAtMs }
        val v = viewer
        // Only the room owner sees the controls (1, 2, 4 hide disable-mode, settings and
        // end-round); ending a round is offered only while one runs, and nothing is pressable
        // while a Ludo game runs or an action is in flight.
        val controls = if (v == null || !v.isRoomOwner) {
            LanreRelControls(false, 7)
        } else {
            LanreRelControls(!v.isLudoRunning && v.actionInFlight == null, if (live) 0 else 4)
        }
        val ticks = listOfNotNull(
            intro?.endsAtMs,
            pendingResultAtMs,
            shownResult?.autoCloseAtMs,
            roundEnd?.let { nextSecond(it, nowMs) },
            cooldownEnd?.let { nextSecond(it, nowMs) },
            chips.minOfOrNull { it.expiresAtMs },
        ).filter { it > nowMs }
        return LanreRelState(
            mode = mode,
            round = snap?.roundNumber ?: 0,
            liveSeconds = if (phase == RoundPhase.RUNNING && roundEnd != null) secondsLeft(roundEnd, nowMs) else 0,
            idleSeconds = if (phase == RoundPhase.COOLDOWN && cooldownEnd != null) secondsLeft(cooldownEnd, nowMs) else 0,
            red = red,
            blue = blue,
            myTeam = snap?.hostTeam ?: Team.NONE,
            scoreBar = scoreBar,
            chips = LanreRelGiftChips(
                red = chips.filter { it.team == Team.RED },
                blue = chips.filter { it.team == Team.BLUE },
            ),
            controls = controls,
            outcome = (result ?: pendingResult)?.outcome,
            result = result,
            wasRunning = wasRunning,
            nextTickAtMs = ticks.minOrNull(),
            awaitingRefresh = roundOver || cooldownOver,
        )
    }

    companion object {
        private val NO_TEAM = LanreRelTeam(0L, 0, null, null, null)

        /** Whether the arena is up at all for [state]. */
        fun isBattleShown(state: LanreRelState): Boolean = state.mode != Mode.OFF

        /** Whole seconds from [nowMs] to [endMs], rounded up, never below 0. */
        fun secondsLeft(endMs: Long, nowMs: Long): Int =
            ((endMs - nowMs + 999L) / 1000L).coerceAtLeast(0L).toInt()

        /** When the seconds shown before [endMs] next change: the next whole second counted back from it. */
        fun nextSecond(endMs: Long, nowMs: Long): Long {
            val left = endMs - nowMs
            if (left <= 0L) return endMs
            val step = left % 1000L
            return nowMs + if (step == 0L) 1000L else step
        }
    }
}
