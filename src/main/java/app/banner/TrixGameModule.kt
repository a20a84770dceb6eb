/*
 * Turns each incoming table snapshot into the next table model and keeps this card table's
 * animated views in step with it. nextState compares the new snapshot with the one stored before
 * it to spot plays and passes. It refreshes the contract board, the pass button, the lane board,
 * the hand and played-card trackers and the timer banner. onFrame is then polled each frame to
 * advance those animations, and its result says whether another frame is needed. applyBid must
 * store lastLayout before nextState can lay out the lane board or timer banner, and setListener
 * supplies the presenter and board callbacks. The shared passActive flag decides whether the lane
 * board is shown, whether seat pods are moved, and which tracker keys animation progress is read
 * from.
 */
package app.banner

import actions.AgencyArrayBinder
import actions.ClickAction
import actions.LayoutCallback
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.ui.badge.CardBitmapCache
import bitmaps.CardBitmapKind
import callbacks.EntryPhaseAction
import app.bridge.RoomActionCallback
import callbacks.ScreenSeatAction
import callbacks.ScreenSelect
import callbacks.SeatScoreFormatter
import cards.CardCodes
import cardtable.CardGameBanner
import app.cardgame.core.CardGamePresenter
import app.cardgame.core.CardSideCard
import app.cardgame.core.CardTableMapper
import app.cardgame.core.CardTableModel
import app.cardgame.core.GameModule
import app.cardgame.core.GameScreen
import app.cardgame.core.TeamSide
import com.solvifen.app.feature.games.core.snapshot.CardGameLane
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import geometry.SeatPodSpec
import geometry.SeatPosition
import geometry.TableBounds
import app.layout.TableLayoutBuilder
import geometry.TableRect
import layout.SkeletonBinding
import app.banner.BoundsSpec
import animation.Easing
import app.cardgame2.PageContent
import panel.ScoreRow
import panel.Scoreboard
import panel.TextCatalog
import app.dispatch4.DatePickerBinding
import roster.ModuleTextProvider
import roster.SeatRoster
import app.util.RoundBuilder
import theme.Fonts
import theme.LaneIcons
import theme.TrixContracts
import turns.TurnMode
import units.Scale
import util.BoardUtils

/**
 * Serves as both the GameModule and the GameScreen, with getModule returning this same instance;
 * the card bitmap cache passed in may be reconfigured and cleared during construction.
 */
class TrixGameModule(
    val context: Context,
    cache: CardBitmapCache,
) : GameModule, GameScreen {
    /**
     * Created in setListener; getDescriptor returns null until then.
     */
    var trickAdapter: DatePickerBinding? = null
    /**
     * Presenter set by setListener; used for render requests and for the surface that shows floats
     * and landing effects.
     */
    var screen: CardGamePresenter? = null
    /**
     * Layout stored by applyBid; while null, nextState skips the lane board and timer banner, and
     * buildScores returns pods unchanged.
     */
    var lastLayout: SkeletonBinding? = null
    /**
     * When true, the lane board is drawn with reduced card bitmaps.
     */
    var compact = false
    /**
     * True while the lane board is shown: throughout playing_trix, and for a hold period after
     * round_complete; isFinished and cardsLandAtMs report it.
     */
    var passActive = false
    /**
     * Absolute seat of the viewer, used to convert between seat numbers and screen positions;
     * refreshed by nextState whenever the snapshot has a round view.
     */
    var viewerSeat = 0
    /**
     * Key made of snapshot id, turn id and lane for which the timer banner was last started, so
     * one timer is shown only once.
     */
    var lastTimerKey: String? = null
    /**
     * Previous snapshot; nextState compares it with the new one to find cards played and turns
     * passed.
     */
    var lastSnapshot: CardGameSnapshot? = null
    /**
     * True when the viewer's playing_trix turn allows a pass and offers no card to play.
     */
    var passOnlyTurn = false
    var suppressPass = false
    /**
     * Set while the viewer waits for the deal to settle before choosing a contract; onFrame keeps
     * requesting frames until the wait ends.
     */
    var pendingAutoPass = false
    val renderers = CardTableView(context)
    val trickView = CardTrickView(context, cache)
    val scoreView = CardScoreView(context, cache)
    val tapView = TapButtonView(context)
    val boardState = CardGameOverlay(context, cache, renderers)
    val stringResolver = ModuleTextProvider(context, 13)
    val infoPanel = GameTableSource(context, cache, renderers)
    var scale = 1.0f
    /**
     * Frame time until which the finished lane board stays visible after round_complete; -1 means
     * no hold is scheduled.
     */
    var passDeadline = -1f
    /**
     * Frame time at which the lane board started fading out; -1 means no fade is running.
     */
    var fadeStart = -1f
    /**
     * Icon is built on the first getIcon call rather than at construction.
     */
    val iconLoader = lazy(TrixModuleFunction(this, 0))
    /**
     * Maps every contract key to the same key with a "trix_" prefix, so key k maps to "trix_k".
     */
    val counters: Map<String, String> = TrixContracts.all.associate { it.key to "trix_".plus(it.key) }

    /**
     * Brings the shared cache into line with CardMotionSet's options; the cache, both loaders and
     * the in-memory bitmaps are reset only when the options differ, so bitmaps made under old
     * options are not reused.
     */
    init {
        val options = CardMotionSet.cacheOptions
        if (cache.options != options) {
            cache.options = options
            cache.faceLoader.options = options
            cache.backLoader.options = options
            cache.memory.evictAll()
        }
        // Reading the lazy value forces it to be created now, during construction, rather than on
        // first use.
        ListAppender.preload.value
    }

    /**
     * Advances every animation owned by the module for one frame and returns true when any of them
     * still needs frames. Trick slots, flights, the score timer, board panels and popups, the
     * motion trackers, the tap button and the lane board fade all feed that single result.
     */
    override fun onFrame(now: Float): Boolean {
        val trick = trickView
        trick.nowMs = now
        val slots = trick.slots
        var animating = false
        var reordered = false
        for (slot in slots.values) {
            val move = slot.pendingMove
            if (move != null) {
                // The delay is measured from moveStartMs; once it has passed, the slot's motion is
                // reset and the move started, and continue leaves this slot out of the animating
                // count for this frame.
                if (now - slot.moveStartMs >= move.delayMs) {
                    CardTrickView.resetMotion(slot)
                    trick.moveTo(slot, move.x, move.y, now)
                    reordered = true
                    continue
                }
            } else {
                val release = slot.releaseMs
                if (release >= 0f) {
                    // A released slot is cleared 200 ms after release, scaled by timeScale; with
                    // timeScale 1.5 that is 300 ms.
                    if (now - release >= 200L * trick.timeScale) {
                        slot.releaseMs = -1f
                        slot.nextCard = null
                        continue
                    }
                } else if (slot.xMotion.isSettled(trick.clockAt(trick.nowMs), 0.05f) &&
                    slot.yMotion.isSettled(trick.clockAt(trick.nowMs), 0.05f)
                ) {
                    continue
                }
            }
            // Any slot that did not take a continue branch is still moving and keeps the frame
            // loop alive.
            animating = true
        }
        // A flight ends once delay plus duration have passed since it started; it is removed
        // through the iterator so the list can change during the loop, and then its callback
        // receives the card code.
        val flights = trick.flights.iterator()
        while (flights.hasNext()) {
            val flight = flights.next()
            val path = flight.path
            if (now - flight.startMs >= path.delayMs + path.durationMs) {
                flights.remove()
                flight.onDone(flight.card.code)
                continue
            }
            animating = true
        }
        if (reordered) {
            // Draw order is recomputed only when a slot started a new move this frame.
            trick.ordered = slots.values.sortedWith(SlotComparator(0))
        }
        trick.updateLayers()
        trick.invalidate()
        if (scoreView.stepTimer(now)) {
            animating = true
        }
        val board = boardState
        board.frameTimeMs = now
        val panel = board.contractPanel
        // Read before animate runs, so a panel that finishes closing during this frame is caught
        // as panelClosed.
        val wasShowing = panel.showing
        var boardAnimating = panel.animate(now)
        if (board.seatBadges.advance(now)) {
            boardAnimating = true
        }
        if (board.chipLayer.pulse()) {
            boardAnimating = true
        }
        for (popup in board.popups) {
            if (popup.tick(now)) {
                boardAnimating = true
            }
        }
        val turn = board.turn
        val boardSnapshot = board.snapshot
        // Only simultaneous turns that await this viewer, with no answer panel open and no choice
        // pending, need the deadline polled below.
        val awaitingAnswer = turn != null && turn.mode == TurnMode.SIMULTANEOUS && turn.awaitingMe &&
            !board.answerPanel.showing && board.pendingChoice == null
        val panelClosed = wasShowing && !panel.showing
        val boardActive = board.isBoardActive() as Boolean
        // Detects the board going from active to inactive between frames; the stored flag is
        // updated so the change fires once.
        val boardDeactivated = board.wasBoardActive && !boardActive
        board.wasBoardActive = boardActive
        // The board is rebuilt from its own stored snapshot and turn when the contract panel just
        // closed, when the board just became inactive, or when an awaited answer's deadline has
        // been reached by the board's time source.
        if (boardSnapshot != null && turn != null) {
            if (panelClosed || boardDeactivated) {
                board.update(null, boardSnapshot, turn, now)
            } else if (awaitingAnswer && (board.timeSource() as Number).toLong() >= turn.deadlineMs) {
                board.update(null, boardSnapshot, turn, now)
            }
        }
        if (panelClosed) {
            board.onContractPanelClosed?.invoke()
        }
        // While an answer is awaited, frames continue so the deadline check above keeps running.
        if (awaitingAnswer || boardAnimating) {
            animating = true
        }
        // Steps the played-card and hand motion trackers; true means one of them is still moving.
        if (isValidBid(now)) {
            animating = true
        }
        if (tapView.stepButton(now)) {
            animating = true
        }
        // Evaluates to true while the lane board is being held or faded. A hold whose deadline has
        // passed clears passActive and starts the fade within this frame.
        val fading = run fade@{
            if (passActive) {
                val deadline = passDeadline
                if (deadline >= 0f) {
                    if (now < deadline) {
                        return@fade true
                    }
                    passActive = false
                    // Because passActive is now false, passing true for both flags sets fadeStart
                    // to now, so the fade below begins in this same frame.
                    updateBoardVisibility(true, true, now)
                    screen?.requestRender()
                }
            }
            val start = fadeStart
            if (!(start < 0f)) {
                // The fade lasts 300 ms times scale; alpha follows the inverse of the fade curve,
                // and on completion the view is hidden and its alpha restored to 1 for the next
                // time it is shown.
                val progress = Easing.progress(now - start, 300L * scale)
                trick.alpha = 1.0f - Easing.fadeCurve.transform(progress)
                if (progress < 1.0f) {
                    true
                } else {
                    fadeStart = -1f
                    trick.visibility = View.INVISIBLE
                    trick.alpha = 1.0f
                    false
                }
            } else {
                false
            }
        }
        if (fading) {
            animating = true
        }
        // While waiting for the deal, a frame is always requested; once the wait is over, the flag
        // is cleared and a render is requested so the table can leave the waiting state.
        if (pendingAutoPass) {
            val snapshot = lastSnapshot
            val presenter = screen
            if (snapshot != null && presenter != null && !isWaitingForDeal(snapshot, presenter.clock.elapsedMs())) {
                pendingAutoPass = false
                presenter.requestRender()
            }
            return true
        }
        return animating
    }

    /**
     * Returns the three module views followed by six board views, each paired with an integer that
     * the caller receives with the view.
     */
    override fun getItems(): List<Pair<View, Int>> {
        val views = listOf(Pair(trickView, 5), Pair(scoreView, 35), Pair(tapView, 31))
        val board = boardState
        return views + listOf(
            Pair(board.chipLayer, 30),
            Pair(board.contractPanel, 35),
            Pair(board.seatBadges, 38),
            Pair(board.scorePanel, 41),
            Pair(board.answerPanel, 41),
            Pair(board.menuPanel, 41),
        )
    }

    /**
     * Rebuilds the layout from new table bounds and places the tap button 170 by 42 layout units,
     * centred horizontally and starting 50 units above the centre. With unit 2 and centre (500,
     * 400), the button is at left 330, top 300, with size 340 by 84. The layout, scale and compact
     * flag are stored for nextState, buildScores and onFrame.
     */
    override fun applyBid(
        bounds: TableBounds,
        scale: Float,
        compact: Boolean,
    ) {
        val builder = TableLayoutBuilder(bounds, true, LayoutCallback(26))
        val layout = SkeletonBinding(builder)
        val tap = tapView
        val left = bounds.centerX - layout.unit() * 85.0f
        val top = bounds.centerY - layout.unit() * 50.0f
        val width = layout.unit() * 170.0f
        val height = layout.unit() * 42.0f
        val buttonRect = TableRect(left, top, width, height)
        tap.buttonRect = buttonRect
        val pad = 4f
        // The touch area extends 4 beyond the button on the left, top and right, and 6 below it.
        tap.setTouchBounds(
            left.toFloat() - pad,
            top.toFloat() - pad,
            buttonRect.right().toFloat() + pad,
            buttonRect.bottom().toFloat() + 6,
        )
        // The pivot is the button centre in layout coordinates multiplied by the view's density.
        tap.pivotX = tap.density * (width / 2.0 + left).toFloat()
        tap.pivotY = tap.density * (height / 2.0 + top).toFloat()
        tap.refresh()
        val board = boardState
        board.tableLayout = layout
        board.animationScale = scale
        board.seatBadges.applyLayout(builder)
        for (popup in board.popups) {
            popup.motionScale = scale
        }
        // Redraws the board at once from its stored snapshot so it picks up the new geometry
        // without waiting for the next snapshot.
        val boardSnapshot = board.snapshot
        if (boardSnapshot != null) {
            val turn = board.turn
            if (turn != null) {
                board.update(null, boardSnapshot, turn, board.frameTimeMs)
            }
        }
        lastLayout = layout
        this.scale = scale
        this.compact = compact
    }

    /**
     * Adjusts seat pods by seat ordinal while the lane board is shown. Ordinal 0 gets a score with
     * an offset of half the scaled reach towards W. Ordinals 1 and 2 get a name span and a score
     * anchor beside the lane matrix. Ordinal 3 is unchanged, and any other ordinal throws.
     */
    override fun buildScores(
        scope: TableBounds,
        base: LinkedHashMap<SeatPosition, SeatPodSpec>,
    ): Map<SeatPosition, SeatPodSpec> {
        val layout = lastLayout
        // Pods are only adjusted while the lanes board is shown
        if (layout == null || !passActive) {
            return base
        }
        return base.mapValues { (key, value) ->
            val bounds = (layout.source as TableLayoutBuilder).bounds
            when (key.ordinal) {
                0 -> {
                    val reach = bounds.reach(SeatPosition.W, 70.0)
                    value.copy(
                        showScore = true,
                        scoreOffset = BoardUtils.round(Scale.factor(0.5f) * reach).toDouble(),
                    )
                }

                1, 2 -> {
                    val dimensions = layout.horizontalRange()
                    val matrixStartX = (dimensions.first as Number).toDouble()
                    val matrixEndX = (dimensions.second as Number).toDouble()
                    // For W the span runs from 4 inside the left edge to 2 before the matrix;
                    // otherwise from 2 past the matrix to 4 inside the right edge. With left 0,
                    // width 800 and matrix 200..600, W gets (4, 198) and the other side gets (602,
                    // 796).
                    val nameSpan =
                        if (key == SeatPosition.W) {
                            Pair(bounds.left + 4.0f, matrixStartX - 2.0f)
                        } else {
                            Pair(matrixEndX + 2.0f, bounds.left + bounds.tableWidth - 4.0f)
                        }
                    // The score anchor sits 41 layout units in from the matching table edge, at
                    // the side seats' y.
                    val scoreAnchor =
                        if (key == SeatPosition.W) {
                            Pair(layout.unit() * 41.0f + bounds.left, bounds.sideY)
                        } else {
                            Pair(bounds.left + bounds.tableWidth - layout.unit() * 41.0f, bounds.sideY)
                        }
                    value.copy(nameSpan = nameSpan, scoreAnchor = scoreAnchor)
                }

                3 -> value
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Builds the scoreboard: one row per round index and either per-seat standings or, in
     * partnership play with exactly two teams, an us/them pair. Returns null until setListener has
     * run, when the snapshot has no view, or when any seat has no player.
     */
    override fun getDescriptor(table: CardGameSnapshot): Scoreboard? {
        val repository = trickAdapter ?: return null
        val elevation = table.view ?: return null
        val players = (repository.roster as SeatRoster).playersBySeat(table)
        val seats = SeatRoster.seatsOf(table)
        if (seats.any { players[it] == null }) {
            return null
        }
        val viewer = CardTableMapper.viewerSeat(table)
        val seated = CardTableMapper.isViewerSeated(table)
        val finished = table.status == "finished"
        val currentRound = elevation.roundIndex
        // A finished game marks no row as current.
        val activeRound = if (finished) -1 else currentRound
        val rounds = elevation.rounds
        val lastIndex = rounds.maxOfOrNull { it.index }
        // Rows run from 0 up to the larger of the current round and the highest recorded index.
        // With current round 2 and records up to index 3, rows 0..3 are built.
        val roundCount = maxOf(currentRound, lastIndex ?: 0)
        val config = table.config
        val partnership = config?.variant == "partnership"
        val teams = table.teams
        val teamMode = partnership && teams.size == 2
        var myTeam = teams.indexOfFirst { it.contains(viewer) }
        // A viewer in no team is treated as being in team 0, so team 0 is shown first.
        if (myTeam < 0) {
            myTeam = 0
        }
        // Columns are the viewer's team then the other team in team mode, otherwise one
        // single-seat column per seat.
        val columns: List<List<Int>> =
            if (teamMode) {
                listOf(teams[myTeam], teams[1 - myTeam])
            } else {
                seats.map { listOf(it) }
            }
        val rows = (0..roundCount).map { roundNumber ->
            val entries = rounds.filter { it.index == roundNumber }
            val first = entries.firstOrNull()
            // The chooser comes from the first recorded entry for that round, or from the view for
            // the current round when nothing is recorded yet.
            val chooser = first?.chooserSeat ?: if (roundNumber == currentRound) elevation.chooserSeat else null
            val name = if (chooser != null) players[chooser]?.name else null
            val mine = seated && chooser != null && chooser == viewer
            val owner = (repository.owner as SkeletonBinding).source as TrixGameModule
            // The viewer's own choice uses one string; anyone else's uses another formatted with
            // the chooser's name, or an empty name when unknown.
            val label =
                if (mine) {
                    owner.context.getString(2131886389)
                } else {
                    owner.context.getString(2131886387, name ?: "")
                }
            val avatar = if (chooser != null) players[chooser]?.avatar else null
            val current = roundNumber == activeRound
            // Each column totals its members' seatPoints across every entry of the round, with
            // missing indexes counting 0. With columns [[0,2],[1,3]] and seatPoints [5,0,3,1], the
            // totals are [8,1].
            val totals = columns.map { members ->
                var total = 0
                for (entry in entries) {
                    var sum = 0
                    for (member in members) {
                        sum += entry.seatPoints.getOrNull(member) ?: 0
                    }
                    total += sum
                }
                total
            }
            ScoreRow(label, avatar, current, totals)
        }
        val formatter = SeatScoreFormatter(elevation, 1)
        if (!teamMode) {
            // getValue cannot fail here because every seat was checked for a player above.
            val standings = seats.map { seat -> Pair(players.getValue(seat), formatter.invoke(seat)) }
            return Scoreboard(null, standings, rows, null)
        }
        var teamTotals = elevation.scores?.teamTotals
        // Team totals are used only when there are exactly two of them; otherwise null is passed.
        if (teamTotals == null || teamTotals.size != 2) {
            teamTotals = null
        }
        val us = DatePickerBinding.teamScore(seats, teamTotals, columns, myTeam, formatter, players, myTeam, TeamSide.US)
        val them = DatePickerBinding.teamScore(seats, teamTotals, columns, myTeam, formatter, players, 1 - myTeam, TeamSide.THEM)
        return Scoreboard(Pair(us, them), emptyList(), rows, null)
    }

    /**
     * True while either motion tracker is still moving; because of the short-circuit, the hand
     * tracker is stepped only when the played-card tracker returns false.
     */
    override fun isValidBid(now: Float): Boolean {
        val table = renderers
        return (table.playedCards.value as CardMotionTracker).step(now) || table.handCards.tracker.step(now)
    }

    override fun getIcon(): Bitmap = iconLoader.value as Bitmap

    override fun getCounters(): Map<String, String> = counters

    /**
     * Returns the same panel every time, after setting its complex flag from the latest snapshot's
     * mode; with no snapshot the flag is false.
     */
    override fun getStatus(): PageContent {
        val snapshot = lastSnapshot
        val config = snapshot?.config
        val panel = infoPanel
        panel.complex = config?.mode == "complex"
        return panel
    }

    override fun getLayout(): TextCatalog = stringResolver

    /**
     * Turns the card that placeToken staged into a flight. It returns false when the code does not
     * parse, is not the staged card, or has no slot. The card height is floor(1.4 × width + 0.5),
     * so a width of 50 gives 70, and the flight time is timeScale × 260 / 300.
     */
    override fun tryPlay(
        card: String,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        timestampMs: Float,
        appearance: ItemContent,
    ): Boolean {
        val repository = trickView
        val parsedCard = CardCodes.parse(card) ?: return false
        val pendingCard = parsedCard.code
        if (repository.pendingCode != pendingCard) {
            return false
        }
        val slots = repository.slots
        val trickEntry = slots.entries.firstOrNull { it.value.card?.code == pendingCard } ?: return false
        val key = trickEntry.key
        val trick = trickEntry.value
        repository.nowMs = timestampMs
        CardTrickView.resetMotion(trick)
        repository.detach(trick, timestampMs)
        val cardWidth = trick.width
        val cardHeight = Math.floor((1.4f * cardWidth + 0.5f).toDouble()).toFloat()
        val props =
            repository.paints.let {
                BoundsSpec(
                    it.facePaint,
                    it.backPaint,
                    it.edgePaint,
                    it.shadowPaint,
                    x - cardWidth / 2f,
                    y - cardHeight / 2f,
                    width,
                    height / cardWidth,
                    0f,
                    0f,
                    0f,
                    repository.timeScale * 260L / 300L,
                )
            }
        // A slot holding a queued card is reused for that card and sent back to its target; a slot
        // with nothing queued is removed.
        val pendingReturn = trick.nextCard
        if (pendingReturn != null) {
            trick.card = pendingReturn
            trick.nextCard = null
            trick.pendingMove = null
            trick.releaseMs = -1f
            repository.moveTo(
                trick,
                trick.targetX,
                trick.targetY,
                timestampMs,
            )
        } else {
            slots.remove(key)
        }
        // Clearing the staged code means the same card cannot be played twice.
        repository.pendingCode = null
        // The flight is tagged with the part of the slot key before the first colon.
        repository.flights.add(
            CardGameTrick2(
                parsedCard,
                key.substringBefore(':'),
                trick.source,
                cardWidth,
                props,
                timestampMs,
                appearance,
            ),
        )
        // Re-renders the remaining targets so other cards settle around the one that left.
        repository.render(repository.targets(), timestampMs, null, false)
        return true
    }

    /**
     * Builds the next table model from a snapshot. It saves the snapshot, updates the board and
     * pass button, then returns early for the waiting and partner_selection phases or a missing
     * round view. Otherwise it sets the pods, tracker keys, badges, lane board, timer banner, pass
     * floats and the deal wait. lastSnapshot is replaced first, with the old one kept in
     * prevSnapshot for the comparisons below.
     */
    override fun nextState(
        snapshot: CardGameSnapshot,
        state: CardTableModel,
        timestampMs: Float,
        elapsedMs: Long,
    ): CardTableModel {
        val prevSnapshot = lastSnapshot
        lastSnapshot = snapshot
        // Cleared here and recomputed at the end, so a stale deal wait never carries over.
        pendingAutoPass = false
        val turn = RoundBuilder.build(snapshot)
        val board = boardState
        board.update(prevSnapshot, snapshot, turn, timestampMs)
        val round = snapshot.view

        // The pass button is offered when passing is allowed and no card can be played
        passOnlyTurn =
            if (round?.phase == "playing_trix" && state.isMyTurn && snapshot.action("pass") != null) {
                val options = snapshot.action("play")?.options
                // A missing or empty play option list means passing is the only move.
                options == null || options.isEmpty()
            } else {
                false
            }
        val allowAutoPass = passOnlyTurn && !suppressPass
        tapView.showPass(timestampMs, scale, allowAutoPass)
        val phase = snapshot.status
        val trick = trickView
        // These states hide the lane board at once, with no fade, and drop any pending hold or
        // fade.
        if (phase == "waiting" || phase == "partner_selection" || round == null) {
            passActive = false
            passDeadline = -1f
            fadeStart = -1f
            trick.visibility = View.INVISIBLE
            trick.alpha = 1.0f
        }
        if (phase == "waiting") {
            return state
        }
        if (phase == "partner_selection") {
            val string = context.getString(2131886403)
            return state.copy(
                showBadge = CardGameBanner(string, "trix"),
                showPlayerBubbles = emptyMap(),
            )
        }
        if (round == null) {
            return state
        }
        // Refreshed only once a round view exists, because the early returns above leave it
        // untouched.
        viewerSeat = CardTableMapper.viewerSeat(snapshot)
        val wasActive = passActive
        val roundPhase = round.phase
        val snapshotId = snapshot.id
        val lanes = round.lanes
        // The finished board stays up for a while after the round completes
        val trixComplex = roundPhase == "round_complete" && lanes != null &&
            prevSnapshot?.id == snapshotId && (wasActive || passDeadline >= 0f)
        // Outside playing_trix, the board stays up while holding and either no deadline is set yet
        // or the deadline is still ahead; with a deadline of 5000 and a timestamp of 5200 it
        // drops.
        passActive =
            if (roundPhase != "playing_trix") {
                trixComplex && (passDeadline < 0f || timestampMs < passDeadline)
            } else {
                true
            }
        if (!trixComplex) {
            passDeadline = -1f
        }
        // True only for the first contract selection, before any round has been recorded.
        val showDoublingAwaitingAnswers =
            roundPhase == "contract_selection" &&
                round.roundIndex == 0 &&
                round.rounds.isEmpty()
        val rules = renderers
        val badgeGame = ContractCodes.normalize(round.contract)
        val preferredViewer = CardTableMapper.viewerSeat(snapshot)
        // Null for spectators, so every seat is treated as another player.
        val seatedViewer: Int? = if (CardTableMapper.isViewerSeated(snapshot)) preferredViewer else null
        val specs = LinkedHashMap<Int, List<CardSideCard>>()
        val activePods = LinkedHashMap<Int, List<CardSideCard>>()
        // For each pod, the playable list holds the other seats' playable cards when they are
        // revealed. The hand list holds their hands, or face-down placeholders of cardCount when
        // hands are hidden, and both lists are empty for the viewer's own seat. The pod shows the
        // playable list during playing_trix and the hand list otherwise.
        val seatPods = state.showPlayerCards.mapValues { (_, pod) ->
            val seat = pod.seat
            val activePlayable =
                if (round.revealPlayable && (seatedViewer == null || seat != seatedViewer)) {
                    (round.player(seat)?.playable ?: emptyList())
                        .mapNotNull { CardCodes.normalize(it) }
                        .map { CardSideCard(it, false) }
                } else {
                    emptyList()
                }
            specs[seat] = activePlayable
            val playing =
                if (seatedViewer == null || seat != seatedViewer) {
                    val player = round.player(seat)
                    if (player != null) {
                        if (!round.revealHands) {
                            List(player.cardCount) { CardSideCard(null, true) }
                        } else {
                            player.hand
                                .mapNotNull { CardCodes.normalize(it) }
                                .map { CardSideCard(it, true) }
                        }
                    } else {
                        emptyList()
                    }
                } else {
                    emptyList()
                }
            activePods[seat] = playing
            pod.copy(showPlayerCards = if (roundPhase == "playing_trix") activePlayable else playing)
        }
        // Played-card keys have the form seat:code, so seat 2 with code c gives "2:c";
        // computeScore reads progress with the same format.
        val activePlayPools: Map<Int, List<CardSideCard>> = if (roundPhase == "playing_trix") specs else emptyMap()
        val playedKeys = ArrayList<String>()
        for ((seat, cards) in activePlayPools) {
            playedKeys.addAll(cards.map { "$seat:${it.code}" })
        }
        (rules.playedCards.value as CardMotionTracker).sync(playedKeys, timestampMs)
        // Hand keys have the form seat:index and are made only for face-up cards, so hidden
        // placeholders are never tracked.
        val handKeys = ArrayList<String>()
        for ((seat, cards) in activePods) {
            handKeys.addAll(
                cards.mapIndexedNotNull { index, card ->
                    if (card.code != null) "$seat:$index" else null
                },
            )
        }
        rules.handCards.tracker.sync(handKeys, timestampMs)
        val badge =
            if (badgeGame == null) {
                null
            } else {
                CardGameBanner(rules.applyPlayerAttribute(badgeGame), badgeGame)
            }
        // No status text is shown while cards are being played.
        val statusText =
            if (roundPhase == "playing_trix") {
                ""
            } else {
                badgeGame?.let(rules::applyPlayerAttribute).orEmpty()
            }
        var next =
            state.copy(showPlayerCards = seatPods, showBadge = badge, showStatusText = statusText)
        // The first contract selection without a contract badge gets a banner chosen by mode:
        // complex, solo variant, or otherwise the partner-selection string.
        if (showDoublingAwaitingAnswers && next.showBadge == null) {
            val specialCont = snapshot.config
            val banner =
                if (specialCont?.mode == "complex") {
                    CardGameBanner(rules.applyPlayerAttribute("complex"), "trix")
                } else if (specialCont?.variant == "solo") {
                    CardGameBanner(context.getString(2131889660), "trix")
                } else {
                    CardGameBanner(context.getString(2131886403), "trix")
                }
            next = next.copy(showBadge = banner)
        }

        // While the contract panel is open, the hand is not interactive and no card stays
        // selected.
        if (board.contractPanel.showing) {
            val cleared = next.showPlayerCards.mapValues { (_, pod) -> pod.copy(selection = null) }
            next = next.copy(showPlayerCards = cleared, handInteractive = false)
        }
        val layout = lastLayout
        if (layout != null) {
            if (passActive) {
                // Each lane key maps to its (low, high) ranks, with "T" written as "10"; a lane
                // without both ends maps to null.
                val laneCards = CardTableView.laneKeys.associateWith { laneKey ->
                    val lane = lanes?.get(laneKey) as CardGameLane?
                    val low = lane?.low
                    if (low != null) {
                        val lowRank = if (low == "T") "10" else low
                        val high = lane.high
                        if (high != null) {
                            Pair(lowRank, if (high == "T") "10" else high)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
                val motionScale = scale
                val reduced = compact
                // A landing callback is made only when, within the same table and during
                // playing_trix, the seat whose turn it was lost cards. The viewer's own seat, S,
                // uses a different callback from the other seats.
                var onLanded: ((String) -> Unit)? = null
                if (prevSnapshot != null) {
                    val prevRound = prevSnapshot.view
                    if (prevSnapshot.id == snapshotId && prevRound != null &&
                        prevRound.phase == "playing_trix" &&
                        (roundPhase == "playing_trix" || roundPhase == "round_complete")
                    ) {
                        val turnSeat = prevRound.turnSeat
                        if (turnSeat != null) {
                            val before = prevRound.player(turnSeat)
                            val after = round.player(turnSeat)
                            if (before != null && after != null && after.remainingCards < before.remainingCards) {
                                val surface = screen?.surface
                                if (surface != null) {
                                    val seatPosition = CardTableMapper.seatOrder(turnSeat, viewerSeat)
                                    onLanded =
                                        if (seatPosition != SeatPosition.S) {
                                            AgencyArrayBinder(surface, 7, seatPosition)
                                        } else {
                                            ItemContent(surface, 0)
                                        }
                                }
                            }
                        }
                    }
                }
                val previousLayout = trick.layout
                // A full relayout is requested only when the view's width or height changed since
                // the last render.
                val relayout =
                    if (previousLayout != null) {
                        val oldBounds = (previousLayout.source as TableLayoutBuilder).bounds
                        val newBounds = (layout.source as TableLayoutBuilder).bounds
                        oldBounds.viewWidth != newBounds.viewWidth || oldBounds.viewHeight != newBounds.viewHeight
                    } else {
                        false
                    }
                trick.layout = layout
                trick.nowMs = timestampMs
                trick.timeScale = motionScale
                trick.bitmapKind = if (reduced) CardBitmapKind.CARD_REDUCED else CardBitmapKind.CARD
                trick.lanes = laneCards
                val pending = trick.pendingCode
                // A staged card that the server now shows on the board no longer needs to be
                // played locally.
                if (pending != null && BoardUtils.isOnBoard(laneCards, pending)) {
                    trick.pendingCode = null
                }
                trick.render(trick.targets(), timestampMs, onLanded, relayout)
            }
            // The hold deadline is set once, 1400 ms after the later of now and the landing time:
            // now 1000 and landing at 1600 give 3000.
            if (trixComplex && passDeadline < 0f) {
                passDeadline = maxOf(timestampMs, trick.landsAtMs) + 1_400L
            }
            updateBoardVisibility(wasActive, trixComplex, timestampMs)
            // The timer banner needs a phase other than contract selection, a normalized contract,
            // and a timer whose end is after its start and after the current elapsed time; the key
            // makes it start once per table, turn and lane.
            if (roundPhase != "contract_selection") {
                val clock = snapshot.timer
                if (clock != null) {
                    val lane = ContractCodes.normalize(round.contract)
                    if (lane != null) {
                        val startedAt = clock.startedAt
                        if (startedAt != null) {
                            val endsAt = clock.endsAt
                            if (endsAt != null && endsAt > startedAt && elapsedMs < endsAt) {
                                val key = "$snapshotId:${round.turnId}:$lane"
                                if (key != lastTimerKey) {
                                    lastTimerKey = key
                                    val chooser = round.chooserSeat
                                    val subtitle =
                                        if (chooser != null && CardTableMapper.isViewerSeated(snapshot) &&
                                            chooser == snapshot.viewer.seat
                                        ) {
                                            context.getString(2131889659)
                                        } else {
                                            context.getString(2131889658, board.playerName(snapshot, chooser))
                                        }
                                    // The start is moved back by the time since the timer began,
                                    // clamped at 0, but never before the board's earliest allowed
                                    // start. Now 10000, elapsed 5000 and startedAt 3000 give 8000.
                                    val sinceStart = elapsedMs - startedAt
                                    val start = maxOf(
                                        timestampMs - (if (sinceStart < 0L) 0L else sinceStart),
                                        board.earliestTimerStart(timestampMs),
                                    )
                                    val title = rules.applyPlayerAttribute(lane)
                                    // The duration runs to the timer's end in frame time, at least
                                    // 1200 ms: continuing the example with endsAt 9000 gives 10000
                                    // + 4000 − 8000 = 6000.
                                    val duration = maxOf(timestampMs + (endsAt - elapsedMs) - start, 1200.0f)
                                    val timerBanner = scoreView
                                    timerBanner.textScale = layout.unit().toFloat()
                                    val titleLine = timerBanner.title
                                    val subtitleLine = timerBanner.subtitle
                                    timerBanner.setLabels(listOf(titleLine, subtitleLine))
                                    // The text is first laid out with a very large limit to
                                    // measure its natural width, then laid out again at the fitted
                                    // text frame width below.
                                    titleLine.setText(title, 10000.0f)
                                    subtitleLine.setText(subtitle, 10000.0f)
                                    val textWidth =
                                        (maxOf(titleLine.width(), subtitleLine.width()) / timerBanner.textScale).toDouble()
                                    val iconSize = 32.0f * layout.unit()
                                    val size = LaneIcons.size(lane, iconSize)
                                    val iconWidth = (size.first as Number).toDouble()
                                    val iconHeight = (size.second as Number).toDouble()
                                    val textHeight = (Fonts.title.lineHeight + Fonts.subtitle.lineHeight) * layout.unit()
                                    val fittedWidth = layout.fitWidth(iconWidth, textWidth)
                                    val gap = 14.0
                                    // The band is centred; its width is the gap plus the icon
                                    // width plus the fitted text, and its height is the taller of
                                    // the icon and the two text lines.
                                    val band = layout.centeredRect(
                                        layout.unit() * gap + iconWidth + fittedWidth,
                                        maxOf(iconHeight, textHeight),
                                    )
                                    val textRight = band.right() - layout.unit() * 22.0f
                                    val frames = mutableMapOf(
                                        "band" to band,
                                        "bounds" to band.inset(-24.0f * layout.unit()),
                                    )
                                    // The icon sits 22 units inside the band's right edge, and the
                                    // text ends one gap to its left.
                                    val iconX = textRight - iconWidth
                                    frames.putAll(LaneIcons.frames(lane, iconSize, iconX, band.midY() - iconHeight / 2))
                                    val textX = iconX - layout.unit() * gap - fittedWidth
                                    val textY = band.midY() - textHeight / 2
                                    frames["text"] = TableRect(textX, textY, fittedWidth, textHeight)
                                    timerBanner.frames = frames
                                    val textFrame = timerBanner.frames["text"] as TableRect?
                                    if (textFrame != null) {
                                        val maxWidth = textFrame.width.toFloat()
                                        titleLine.setText(title, maxWidth)
                                        subtitleLine.setText(subtitle, maxWidth)
                                    }
                                    timerBanner.lane = lane
                                    timerBanner.show(start, duration)
                                }
                            }
                        }
                    }
                }
            }
        }

        // A turn that moved on without the player's card count changing was a pass
        if (prevSnapshot != null && prevSnapshot.id == snapshotId) {
            val prevRound = prevSnapshot.view
            if (prevRound != null &&
                prevRound.phase == "playing_trix" &&
                roundPhase == "playing_trix"
            ) {
                val prevTurn = prevRound.turnSeat
                if (prevTurn != null) {
                    val curTurn = round.turnSeat
                    if (curTurn == null || curTurn != prevTurn) {
                        val before = prevRound.player(prevTurn)?.remainingCards
                        val after = round.player(prevTurn)?.remainingCards
                        if (before == after) {
                            // Only other seats get the float; the viewer's own pass shows nothing
                            // here.
                            val seatPosition = CardTableMapper.seatOrder(prevTurn, viewerSeat)
                            if (seatPosition != SeatPosition.S) {
                                val surface = screen?.surface
                                if (surface != null) {
                                    surface.floats.show(
                                        seatPosition,
                                        context.getString(2131886467),
                                        surface.timeline.currentTime(),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // While the deal is settling, every action is disabled, with placeholderCount keeping the
        // number of action slots.
        pendingAutoPass = isWaitingForDeal(snapshot, elapsedMs)
        if (pendingAutoPass) {
            return next.copy(
                placeholderCount = next.actions.size,
                enabledActions = emptySet(),
                actionsEnabled = false,
            )
        }
        return next
    }

    /**
     * Returns a card's animation progress: while the lane board is shown it reads the seat:code
     * played-card key, otherwise the seat:index hand key, with the screen position converted to a
     * seat number through viewerSeat.
     */
    override fun computeScore(
        seat: SeatPosition,
        cardId: Int,
        flipProgress: CardSideCard,
        timestampMs: Float,
    ): Float {
        val t = CardTableMapper.seatNumber(seat, viewerSeat)
        val table = renderers
        if (passActive) {
            return (table.playedCards.value as CardMotionTracker).progress("$t:${flipProgress.code}", timestampMs)
        }
        return table.handCards.tracker.progress("$t:$cardId", timestampMs)
    }

    override fun getTitle(): String = context.getString(2131889668)

    /**
     * Returns ["double"] when the count of face-up trick cards plus hand sizes grew, or hands
     * became revealed; otherwise an empty list. A total that rises from 10 to 13 gives ["double"],
     * and a missing view on either side gives an empty list.
     */
    override fun diffCards(
        prev: CardGameSnapshot,
        snapshot: CardGameSnapshot,
    ): List<String> {
        val prevGame = prev.view ?: return emptyList()
        val curGame = snapshot.view ?: return emptyList()
        val curTotal = (curGame.trick?.cards ?: emptyList()).count { it.faceUp } + curGame.players.sumOf { it.hand.size }
        val prevTotal = (prevGame.trick?.cards ?: emptyList()).count { it.faceUp } + prevGame.players.sumOf { it.hand.size }
        if (curTotal <= prevTotal && (!curGame.revealHands || prevGame.revealHands)) {
            return emptyList()
        }
        return listOf("double")
    }

    /**
     * False only in the doubling phase; a snapshot with no view counts as playable.
     */
    override fun isPlayable(snapshot: CardGameSnapshot): Boolean = snapshot.view?.phase != "doubling"

    override fun isFinished(): Boolean = passActive

    /**
     * Closes any open popups and the contract panel; the lane board and animation state are left
     * as they are.
     */
    override fun reset() {
        val board = boardState
        for (popup in board.popups) {
            if (popup.showing) {
                popup.dismiss()
            }
        }
        val panel = board.contractPanel
        if (panel.showing) {
            panel.hide()
        }
    }

    /**
     * Stages a card for tryPlay and renders the lane board with its placement. Cards that do not
     * parse, are already on the board or fit no lane are ignored, and in that case nothing is
     * staged.
     */
    override fun placeToken(
        card: String,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        rotation: Float,
        scale: Float,
        timestampMs: Float,
    ) {
        val repository = trickView
        val parsedCard = CardCodes.parse(card) ?: return
        val code = parsedCard.code
        if (BoardUtils.isOnBoard(repository.lanes, code) ||
            BoardUtils.laneFor(repository.lanes, code) == null
        ) {
            return
        }
        repository.nowMs = timestampMs
        repository.pendingCode = code
        val play = CardPlacement(x, y, width, height, rotation, scale)
        repository.render(
            repository.targets(),
            timestampMs,
            AgencyArrayBinder(parsedCard, 5, play),
            false,
        )
    }

    /**
     * Picks one of four strings from whether the key is complex and whether the subKey is solo;
     * the non-complex solo case uses the same string as getTitle.
     */
    override fun formatText(
        key: String,
        subKey: String,
    ): String {
        val texts = stringResolver
        val resId =
            when {
                key == "complex" && subKey != "solo" -> 2131889656
                key == "complex" -> 2131889655
                subKey != "solo" -> 2131889657
                else -> 2131889668
            }
        return (texts.host as Context).getString(resId)
    }

    /**
     * Must run before passing, scoring or board callbacks work: it stores the presenter, creates
     * the adapter that getDescriptor needs, and connects every board callback to the presenter or
     * this module.
     */
    override fun setListener(holderAgency: CardGamePresenter) {
        screen = holderAgency
        tapView.onTap = ClickAction(0, this, TrixGameModule::class.java, "pass", "pass()V", 0, 3)
        val configureAction = holderAgency.tableState.roster
        trickAdapter = DatePickerBinding(configureAction, SkeletonBinding(this))
        val board = boardState
        board.roster = configureAction
        board.isBoardActive = TrixModuleFunction(this, 1)
        board.onSelect = ScreenSelect(holderAgency, 1)
        board.timeSource = RoomActionCallback(holderAgency, 3)
        board.onAction = EntryPhaseAction(holderAgency, 1, this)
        board.onDismiss = RoomActionCallback(holderAgency, 4)
        board.onSeatTap = ScreenSeatAction(holderAgency, 1)
        board.onChoice = ScreenCallback(holderAgency, 0)
        board.onContractPanelClosed = RoomActionCallback(holderAgency, 2)
    }

    /**
     * Returns the lane board's landing time while it is shown, and -1 otherwise.
     */
    override fun cardsLandAtMs(): Float {
        if (passActive) {
            return trickView.landsAtMs
        }
        return -1.0f
    }

    override fun getModule(): GameModule = this

    /**
     * Holds off actions while a seated viewer has contract options and the contract panel is
     * closed, until the hand is done dealing and the timer has settled. Settled means the later of
     * endsAt and startedAt plus 1880 × scale; startedAt 1000, endsAt 2000 and scale 1 wait until
     * 2880. With the panel open it returns true, and with no timer it returns false.
     */
    fun isWaitingForDeal(
        snapshot: CardGameSnapshot,
        currentTimeMs: Long,
    ): Boolean {
        val gameState = snapshot.view
        if (gameState != null && gameState.phase == "contract_selection") {
            val options = gameState.contractOptions
            if (!options.isNullOrEmpty()) {
                if (CardTableMapper.isViewerSeated(snapshot)) {
                    if (!boardState.contractPanel.showing) {
                        val hand = screen?.surface?.hand
                        if (hand != null && hand.dealing) {
                            return true
                        }
                        val dealPhase = snapshot.timer ?: return false
                        val settleMs = (1_880L * scale).toLong()
                        // Missing timer fields count as 0, so only the other field sets the wait.
                        val endsAt = dealPhase.endsAt ?: 0L
                        val startedAt = dealPhase.startedAt ?: 0L
                        if (currentTimeMs >= maxOf(endsAt, startedAt + settleMs)) {
                            return false
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Shows the lane board at full opacity while passActive is set. If it was active and a hold is
     * in effect, a fade is started instead. Otherwise the board is hidden, unless a fade is
     * already running and will hide it itself.
     */
    fun updateBoardVisibility(
        status: Boolean,
        holding: Boolean,
        timestampMs: Float,
    ) {
        val view: View = trickView
        if (passActive) {
            fadeStart = -1f
            view.alpha = 1.0f
            view.visibility = View.VISIBLE
            return
        }
        if (status && holding) {
            fadeStart = timestampMs
            return
        }
        if (fadeStart < 0f) {
            view.visibility = View.INVISIBLE
        }
    }
}
