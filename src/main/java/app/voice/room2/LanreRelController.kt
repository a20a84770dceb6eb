/*
 * Turns server battle states, seat lists and viewer permissions into reductions of the shared
 * AllPeriodsFilter and pushes each result to listeners. applyState maps a LanreRelStateDto into a
 * LanreRelSnapshot and compares it with the previous snapshot to build events such as mode change,
 * intro, mid-round join, lead flip, level up, time up and result shown or closed. refresh builds
 * seat-swap events, and refreshGate reduces with no events when permissions change. Every
 * reduction goes through applyUpdate, which restarts the countdown coroutine and may launch a
 * delayed refresh. refreshBattle fetches a state and feeds it to applyState.
 */
package app.voice.room2

import app.bootstrap.VoiceChatUtils
import app.billing.purchase.BadgeAdapter
import app.helpers.AppHelpers
import app.layout4.DimensionSpec
import app.network.ApiClient
import ui.sheet.DialogShowHelper
import app.util2.AppUtils
import app.lanrerel.AllPeriodsFilter
import app.lanrerel.IntroStarted
import app.lanrerel.JoinedMidRound
import app.lanrerel.LeadFlipped
import app.lanrerel.LevelUp
import app.lanrerel.ModeChanged
import app.lanrerel.PendingAction
import app.lanrerel.ResultClosed
import app.lanrerel.ResultShown
import app.lanrerel.RoundPhase
import app.lanrerel.RoundReset
import app.lanrerel.SeatSwapped
import app.lanrerel.Team
import app.lanrerel.TimeUp
import app.lanrerel.LanreRelEvent
import app.lanrerel.LanreRelIntroUi
import app.lanrerel.LanreRelReduction
import com.solvifen.app.core.network.model.SeatInfoDto
import app.lanrerel.LanreRelSnapshot
import app.lanrerel.LanreRelViewer
import app.util.AppHelpers as RoomAppHelpers
import lanrerel.data.Mapped
import lanrerel.data.Forbidden
import lanrerel.data.Ignorable
import lanrerel.data.Inflight
import lanrerel.data.RepositoryResult
import lanrerel.data.Failed
import lanrerel.data.Success
import lanrerel.data.LanreRelRepository
import com.solvifen.app.core.network.model.LanreRelStateDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import android.app.Dialog
import android.os.SystemClock
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holds all mutable tracking state in its own fields and in state; every method reads and writes
 * these directly.
 */
class LanreRelController(val deps: ActionClickListener) {

    val engine              = LanreRelRepository()
    /**
     * All local deadlines (round end, cooldown end, intro and result times) are on this monotonic
     * clock, not on server time.
     */
    val clock: () -> Long   = SystemClock::elapsedRealtime
    val state               = AllPeriodsFilter()
    /**
     * Only enabled and changedAtMs are updated here, and only in applyState when the status
     * crosses zero.
     */
    val gate                = BadgeAdapter(1, false)
    /**
     * Each reduction is passed to every listener.
     */
    val listeners           = mutableSetOf<(LanreRelReduction) -> Unit>()
    /**
     * Run only when battle_status differs from the previous value.
     */
    val pendingCallbacks    = mutableSetOf<() -> Unit>()
    var battleState:  LanreRelStateDto? = null
    /**
     * Starts at 0, so a first state with a non-zero status counts as a status change.
     */
    @Volatile var battleStatus          = 0
    /**
     * Set by refresh; until then applyState pulls the seat list itself before reducing.
     */
    var loaded                              = false
    var lastGate: LanreRelViewer? = null
    var pendingAction:    PendingAction? = null
    var cooldownJob:      Job? = null
    var effectJob:        Job? = null
    var dialog:           Dialog? = null
    var active =                      true

    /**
     * True only with positive room and user ids, the feature enabled and no pendingAction; the
     * toast is shown only when the ids are valid but the feature is off.
     */
    fun isReady(): Boolean {
        if (deps.roomId() > 0 && deps.userId() > 0) {
            if (!isFeatureEnabled()) {
                deps.showToast(deps.resolveString(2131890179))
                return false
            }
            if (pendingAction == null) return true
        }
        return false
    }

    /**
     * Any exception from deps counts as disabled.
     */
    fun isFeatureEnabled() = try { deps.isBattleEnabled() } catch (e: Exception) { false }

    fun applyUpdate(g: LanreRelReduction) {
        val tickAt = g.state.nextTickAtMs
        // Any earlier countdown is cancelled first; a new one starts only if this reduction has a
        // next tick and the controller is active.
        cooldownJob?.cancel(null); cooldownJob = null
        if(tickAt!=null &&active) cooldownJob =deps.scope.launch {
            CountdownCoroutine(tickAt, this@LanreRelController) }
        // A delayed refresh is launched only when the state asks for one and no earlier refresh
        // job is still alive, so repeated reductions do not stack requests; positive ids are
        // required.
        if (g.state.awaitingRefresh &&(effectJob==null|| effectJob?.isActive == false)){
            val r1 = deps.roomId() ; val r2 = deps.userId()
            if (r1 > 0 && r2 > 0) effectJob = deps.scope.launch { refreshAfterDelay(r2, r1) }
        }
        // The set is copied first, so a listener may add or remove listeners while being called.
        listeners.toList().forEach { it(g) }
    }

    fun refresh(nowMs: Long, list: List<SeatInfoDto>) {
        loaded = true
        val occupied = RoomAppHelpers.extractOccupiedSeats(list)
        val reducer = state
        val swaps = buildList<LanreRelEvent> {
            val viewerTeam = reducer.snapshot?.hostTeam
                ?: Team.NONE
                 // Swaps are computed only after the first refresh and while the battle is shown;
                 // otherwise the seats are still stored but no events are made.
                 if (!reducer.initialized || !AllPeriodsFilter.isBattleShown(reducer.displayStateAt(nowMs))) return@buildList
            // Each previously seated user is mapped to the side of their old seat, relative to the
            // snapshot's host team (NONE when there is no snapshot).
            val previous = reducer.seats.associate { it.userId to Team.forSeat(it.seatId, viewerTeam) }
            for (seat in occupied) {
                 // Users who were not seated before are skipped.
                 val before = previous[seat.userId] ?: continue
                val after = Team.forSeat(seat.seatId, viewerTeam)
                // A move from RED to BLUE gives SeatSwapped(seat, RED, BLUE); moves to or from
                // NONE are not swaps.
                if (before != Team.NONE && after != Team.NONE && before != after) add(SeatSwapped(seat, before, after))
            }
        }
        reducer.seats = occupied ; reducer.initialized = true
        applyUpdate(reducer.reduce(nowMs, swaps))
    }

    fun applyState(h: LanreRelStateDto?) {
        // The gate is refreshed even when the state is null.
        refreshGate()
        if (h == null) return
        val nowMs = clock()
        // Compared before battleStatus is overwritten, so the callbacks at the end see a real
        // change.
        val statusChanged = h.battle_status != battleStatus
        battleState = h
        battleStatus = h.battle_status
        val enabled = h.battle_status != 0
        if (enabled != gate.enabled) {
            gate.enabled = enabled
            gate.changedAtMs = nowMs
        }
        // Ensures seats are known before the first snapshot is reduced.
        if (!loaded) refresh(nowMs, deps.seatList())

        val reducer = state
        val list = mutableListOf<LanreRelEvent>()
        // A state older than the newest accepted server time is ignored.
        val time = if (h.now_ts > 0 && reducer.lastNowTs > 0 && h.now_ts < reducer.lastNowTs - 2) LanreRelReduction(reducer.current)
        else {
            // With lastNowTs 100, a now_ts of 98 is still accepted here and lastNowTs stays 100;
            // 97 would have reissued the current reduction unchanged.
            if (h.now_ts > reducer.lastNowTs) reducer.lastNowTs = h.now_ts
            // Negative levels are dropped and the rest sorted ascending before both teams are
            // mapped.
            val thresholds = h.level_thresholds.filter { it.level >= 0 }.sortedBy { it.level }
            // Status 0 is OFF, 2 RUNNING, 4 COOLDOWN; any other value is ENABLED.
            val lPhase = when (h.battle_status) { 0 -> RoundPhase.OFF;2 -> RoundPhase.RUNNING;4 -> RoundPhase.COOLDOWN; else -> RoundPhase.ENABLED }
            val roundNumber = h.round_number.coerceAtLeast(0)
            val roundId = h.round_id.coerceAtLeast(0)
            val battleStart   = h.battle_start
            val battleDuration= h.battle_duration.coerceAtLeast(0)
            val nowTs         = h.now_ts
            val remainingSec  = h.remaining_sec.coerceAtLeast(0)
            val cooldownRemainingSec =h.cooldown_remaining_sec.coerceAtLeast(0)
            // A non-positive cooldown falls back to 30 seconds.
            val cooldownSec =  if (h.cooldown_sec > 0) h.cooldown_sec else 30
            // The host team is taken only when battle_host_active is 1: type 1 is RED, 2 BLUE.
            val tType = if (h.battle_host_active == 1) when (h.battle_team_type) { 1->Team.RED;2->Team.BLUE;else -> Team.NONE } else Team.NONE
            val mRed   = AppUtils.mapTeamState(h.red_team,  h.battle_red_team_score,  h.battle_red_team_level, thresholds)
            val mBlue = AppUtils.mapTeamState(h.blue_team, h.battle_blue_team_score, h.battle_blue_team_level, thresholds)
            val lastResult = h.last_result
            val n = LanreRelSnapshot(
                status = lPhase,
                roundNumber = roundNumber,
                roundId = roundId,
                roundStartTs  = battleStart,
                durationSec = battleDuration,
                serverNowTs = nowTs,
                remainingSec = remainingSec,
                cooldownRemainingSec = cooldownRemainingSec,
                cooldownSec = cooldownSec,
                hostTeam = tType,
                red = mRed,
                blue = mBlue,
                lastResult = lastResult
            )
            val previous = reducer.snapshot
            reducer.snapshot = n
             // Emitted only when OFF is entered or left, never for the first snapshot.
             if (previous != null && (previous.status == RoundPhase.OFF) != (lPhase == RoundPhase.OFF))
                list.add(ModeChanged(lPhase != RoundPhase.OFF))
            when (lPhase) {
                RoundPhase.OFF -> {
                    // A result is shown on OFF only when coming straight from RUNNING with a
                    // positive result round id not already recorded; it stays for 8 seconds.
                    val iResult = if (previous != null && previous.status == RoundPhase.RUNNING && lastResult != null && lastResult.round_id > 0) {
                        val resultRoundId = lastResult.round_id
                        val orElse = reducer.lastResultRoundId
                        if (orElse == null || resultRoundId != orElse) AppUtils.mapBattleResult(lastResult, previous.roundNumber, nowMs + 8000L)
                        else null
                    } else null
                    if (iResult != null) list.add(ResultShown(iResult))
                    val shown = iResult ?: reducer.shownResult
                    // reset wipes the reducer, so the shown result is put back afterwards;
                    // lastResultRoundId becomes null when no new result was mapped here.
                    reducer.reset()
                    reducer.lastResultRoundId = iResult?.roundId
                    reducer.shownResult = shown
                }
                RoundPhase.ENABLED -> {
                    val shown = reducer.shownResult
                    if (shown != null) list.add(ResultClosed(shown.roundId))
                    reducer.reset()
                }
                RoundPhase.RUNNING -> {
                    val running = reducer.runningSnapshot
                    val sameRound = if (running != null) {
                        // Rounds match by id when both are positive, else by start time when both
                        // are positive, else by whether the previous snapshot was RUNNING.
                        val matched = if (roundId > 0 && running.roundId > 0) roundId == running.roundId else if (battleStart > 0 && running.roundStartTs > 0) battleStart==running.roundStartTs else null
                              matched ?: (previous?.status == RoundPhase.RUNNING)
                    } else false
                    // With 45 seconds remaining, the round ends at nowMs + 45000.
                    val roundEnd = nowMs + remainingSec * 1000L
                    val redLevel = mRed.level
                    val blueLevel = mBlue.level
                    if (!sameRound) {
                        val shown = reducer.shownResult
                        if (shown != null) list.add(ResultClosed(shown.roundId))
                        reducer.reset()
                        reducer.runningSnapshot = n
                        reducer.roundEndsAtMs = roundEnd
                        reducer.leadingTeam = n.winningTeam()
                        reducer.redLevel = redLevel
                        reducer.blueLevel = blueLevel
                        reducer.wasRunning = true
                        val elapsedSec = if (nowTs > 0 && battleStart > 0) (nowTs - battleStart).coerceAtLeast(0)
                        else if (battleDuration > 0) (battleDuration - remainingSec).coerceAtLeast(0) else null
                        // Elapsed time comes from server timestamps, else from duration minus
                        // remaining; without either it is 0 after ENABLED and Int.MAX_VALUE
                        // otherwise, which forces a mid-round join.
                        val elapsedMs = (elapsedSec ?: if (previous?.status == RoundPhase.ENABLED) 0 else Int.MAX_VALUE) * 1000L
                        // nowTs 1003 and battleStart 1001 give 2000 ms, so the intro plays; 3
                        // seconds would give JoinedMidRound.
                        if (elapsedMs <= 2500L) {
                            val startedAt = nowMs - elapsedMs
                            val redSeats = reducer.seatsFor(Team.RED, tType)
                            val blueSeats = reducer.seatsFor(Team.BLUE, tType)
                            // The intro is backdated to the real start and lasts 3500 ms from it.
                            val d = LanreRelIntroUi(roundNumber, battleDuration, startedAt, startedAt + 3500L,redSeats,blueSeats)
                            reducer.intro = d
                            list.add(IntroStarted(d))
                        } else list.add(JoinedMidRound(remainingSec))
                    } else {
                        // running is non-null here because sameRound is false without it; zero ids
                        // or start times from the server keep the known ones.
                        val knownRoundId = if (roundId > 0) roundId else running!!.roundId
                        val knownStart = if (battleStart > 0) battleStart else running!!.roundStartTs
                        reducer.runningSnapshot = LanreRelSnapshot(status= lPhase,
                            roundNumber = roundNumber,
                            roundId = knownRoundId,
                            roundStartTs = knownStart,
                            durationSec = battleDuration,
                            serverNowTs = nowTs,
                            remainingSec = remainingSec,
                            cooldownRemainingSec = cooldownRemainingSec,
                            cooldownSec = cooldownSec,
                            hostTeam = tType,
                            red = mRed,
                            blue = mBlue,
                            lastResult = lastResult)
                        val knownEnd = reducer.roundEndsAtMs
                        // The end time is resynced only past 1500 ms of drift: a known end of
                        // 60000 survives 61000 but is replaced by 62000.
                        if (knownEnd == null || Math.abs(roundEnd - knownEnd) > 1500L) reducer.roundEndsAtMs = roundEnd
                        val tNew = n.winningTeam()
                        // A NONE result leaves the known leader unchanged; a flip is reported only
                        // when a leader was already known.
                        if (tNew != Team.NONE) {
                            val leading = reducer.leadingTeam
                            if (leading != Team.NONE && tNew != leading) list.add(LeadFlipped(tNew))
                            reducer.leadingTeam = tNew
                        }
                        // Only increases emit LevelUp, but both stored levels are overwritten
                        // either way.
                        if (redLevel > reducer.redLevel) list.add(LevelUp(redLevel, Team.RED))
                        if (blueLevel > reducer.blueLevel) list.add(LevelUp(blueLevel, Team.BLUE))
                        reducer.redLevel = redLevel
                        reducer.blueLevel = blueLevel
                    }
                }
                RoundPhase.COOLDOWN -> {
                    val cooldownEnd = nowMs + cooldownRemainingSec * 1000L
                    val knownEnd = reducer.cooldownEndsAtMs
                    // Same 1500 ms drift rule as the round end.
                    if (knownEnd == null || Math.abs(cooldownEnd - knownEnd) > 1500L) reducer.cooldownEndsAtMs = cooldownEnd
                    reducer.intro = null
                    reducer.roundEndsAtMs = null
                    reducer.effects.pending.clear()
                    // TimeUp fires once per cooldown, only when a tracked round goes straight from
                    // RUNNING to COOLDOWN.
                    val timeUp = reducer.wasRunning && previous?.status == RoundPhase.RUNNING
                    if (timeUp && reducer.timeUpAtMs == null) {
                        reducer.timeUpAtMs = nowMs
                        list.add(TimeUp(roundNumber))
                    }
                    // Entering cooldown without a tracked round clears wasRunning, which changes
                    // the result delay below.
                    if (!timeUp && previous?.status != RoundPhase.COOLDOWN) reducer.wasRunning = false
                    if (lastResult != null && lastResult.round_id > 0) {
                        val resultRoundId = lastResult.round_id
                        val seen = reducer.lastResultRoundId
                        if (seen == null || resultRoundId != seen) {
                            reducer.lastResultRoundId = lastResult.round_id
                            // Without a time-up, the end is estimated from the cooldown:
                            // cooldownSec 30 and 20 remaining give nowMs - 10000.
                            val endedAt = reducer.timeUpAtMs ?: (nowMs - (cooldownSec - cooldownRemainingSec).coerceAtLeast(0) * 1000L)
                            val showFrom = endedAt + 500L
                            val showAt = Math.max(nowMs, showFrom)
                            var resultDelay = 8000L
                            // Without a time-up seen here, the time already past is taken off the display.
                            if (!reducer.wasRunning) resultDelay = 8000L - (showAt - showFrom)
                            if (resultDelay > 0L) {
                                reducer.pendingResult = AppUtils.mapBattleResult(lastResult, roundNumber, showAt + resultDelay)
                                reducer.pendingResultAtMs = showAt
                            }
                        }
                    }
                }
            }
            // A pending ENABLED phase becomes RoundReset unless the battle is now OFF; a pending
            // COOLDOWN is just cleared.
            when (reducer.pendingPhase) {
                RoundPhase.ENABLED -> { reducer.pendingPhase = null; if (lPhase != RoundPhase.OFF) list.add(RoundReset) }
                RoundPhase.COOLDOWN ->              reducer.pendingPhase = null
                RoundPhase.OFF, RoundPhase.RUNNING, null -> Unit
            }
            // All events built above are reduced together, in the order they were added.
            reducer.reduce(nowMs, list)
        }
        applyUpdate(time)
        // The set is copied, and the callbacks run only after the reduction has been pushed.
        if (statusChanged) pendingCallbacks.toList().forEach { it() }
    }

    /** Reads the room's state again and applies its battle; a state for a room the user has left is dropped. */
    suspend fun refreshBattle(userId: Int, roomId: Int) {
        val dto: LantaRenStateDto? = try {
            ApiClient.lantaRenApi().getLantaRen(roomId, userId, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        // The state is applied only if the room has not changed while the request ran.
        if (dto != null && roomId == deps.roomId()) applyState(dto.battle)
    }

    /**
     * Any exception from deps counts as not available.
     */
    fun isAvailable() = runCatching { deps.canManageBattle() }.getOrDefault(false)

    fun refreshGate() {
        val viewer=LanreRelViewer(isFeatureEnabled(), isAvailable(), pendingAction)
        // A reduction is pushed only when the viewer value is not equal to the last one, so
        // repeated calls with the same permissions emit nothing.
        if (viewer != lastGate) {
            lastGate = viewer
            val nowMs = clock()
            state.viewer = viewer
             applyUpdate(state.reduce(nowMs, emptyList()))
        }
    }
}
