package app.cardgame.core

import com.solvifen.app.R
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.launch
import app.cardgame.CardGameStage
import app.bridge.GameCardCallback
import app.cardgame.StageRole
import cardgame.CardGameTable
import app.cards.CardParser
import app.cards.ParsedCard
import app.confirm.CardGameEventSender
import app.dispatch2.CardGameSoundPlayer
import app.dynamic.comments.SnapshotListener
import app.games.room.CardGameSeatSyncAction
import app.cardgame3.CardGameRepository
import app.geometry.CardGeometry
import app.host.CardGameHost
import app.mirolix.RewardsCallbackAdapter
import app.layout.Seat
import animation.DampingConfig
import animation.FrameClock
import prirafen.GameSnapshotPoller
import app.polling.Scheduler
import app.ui.badge.CardBitmapCache
import app.ui.badge.CardSize
import app.tables.inheritFrom
import app.timer.TurnTimerController
import app.util.RoundBuilder
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * Binds the shared game engine to the native card table view.
 */
class CardGamePresenter(val activity: Activity,
                                 private val gameId: Long,
                                 private val gameKey: String,
                                 private val lifecycle: LifecycleCoroutineScope,
                                 val user: RewardsCallbackAdapter,
                                 presenterFactory: (CardBitmapCache) -> GameScreen?
) : SnapshotListener, BadgeSyncJob, PendingAction {

    var host: CardGameHost? = null

    var announcer: CardGameSoundPlayer? = null

    var isReleased = false

    var seatSyncAction: CardGameSeatSyncAction? = null

    /** Set while the room's card table has the presenter's view, sounds and listeners up (its open and close). */
    var initialized = false

    /** The window's display mode id before the table switched the refresh rate, restored when it closes. */
    var mapColor = 0

    var snapshot: CardGameSnapshot? = null
        private set
    private var cachedModel: CardTableModel? = null
    private var stage: CardGameStage? = null

    // Animations are reduced on low-RAM devices, with animations switched off, or in power saving
    private val reduceMotion: DampingConfig = run {
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val reduced = if (manager == null || !manager.isLowRamDevice) {
            val info = ActivityManager.MemoryInfo()
            manager?.getMemoryInfo(info)
            val totalMem = info.totalMem
            // A known total memory below 3 GiB counts as low-end
            if (1L > totalMem || totalMem >= 3221225472L) {
                val animatorScale = runCatching {
                    Settings.Global.getFloat(activity.contentResolver, "animator_duration_scale", 1.0f)
                }.getOrDefault(1.0f)
                // An animator duration scale of 0 means animations are off, which always reduces
                // motion.
                if (animatorScale != 0.0f) {
                    val powerManager = activity.getSystemService(Context.POWER_SERVICE) as? PowerManager
                    powerManager != null && powerManager.isPowerSaveMode
                } else true
            } else true
        } else true
        DampingConfig(reduced)
    }

    val timeSource = FrameClock()

    val cardRenderer: CardBitmapCache = run {
        val density = activity.resources.displayMetrics.density
        val maxMemory = Runtime.getRuntime().maxMemory()
        val poolManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // The pool is a tenth of the heap on low-RAM devices and a quarter otherwise, held between
        // 8 MiB and 64 MiB; a 256 MiB heap gives 64 MiB.
        val poolBytes = (maxMemory / (if (poolManager != null && poolManager.isLowRamDevice) 10L else 4L))
            .coerceIn(8388608L, 67108864L).toInt()
        val geometry = CardGeometry(activity.resources)
        val scaleManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Low-RAM devices render card bitmaps at 1.5x instead of 2x.
        val bitmapScale = if (scaleManager != null && scaleManager.isLowRamDevice) 1.5f else 2.0f
        CardBitmapCache(density, poolBytes, geometry, bitmapScale)
    }

    val tableView = CardTableView(activity, cardRenderer, timeSource, reduceMotion)

    val module = presenterFactory(cardRenderer)

    private val api: CardGameRepository = CardGameRepository.Shared

    val serverClock = GameSnapshotPoller(gameId, gameKey, ::fetch, systemClock, Scheduler.main)

    private val tableLock = CardGameEventSender(gameId, gameKey, lifecycle, api, serverClock)

    private val timerController = TurnTimerController(
        tableLock, serverClock, Scheduler.main, ::fetch,
        { _, _ -> serverClock.poll() },
        { refreshMessage() })

    val sequence = RefetchTracker(Scheduler.main, serverClock::serverNowMs, serverClock::poll)

    /** How the refetch after a deadline is scheduled: the main thread, until the room's table gives its own. */
    var scheduler: Scheduler
        get() = sequence.scheduler
        set(value) { sequence.scheduler = value }

    val cardPresenter = CardGameTable(
        activity, tableView, cardRenderer, timeSource, module, tableLock, serverClock::serverNowMs)

    val soundCues = { old: CardGameSnapshot, new: CardGameSnapshot ->
        module?.diffCards(old, new).orEmpty().filterIsInstance<String>()
    }

    private var lastTurnIndex = -1

    init {
        timeSource.springState = reduceMotion
        tableView.listener = this
        tableView.hand.listener = this
        tableView.serverNow = serverClock::serverNowMs
        tableView.module = module?.module
        module?.setListener(this)
        cardPresenter.onRefresh = { refreshMessage() }
        // The table's seat profiles (its roster and seat map) come from this game's players.
        cardPresenter.clickHandler = GameCardCallback(this, 4)
        // Snapshots from polling and from applied actions take the same update path.
        serverClock.listener = { snapshot -> onSnapshotUpdated(snapshot) }
        serverClock.onFailure = { _ -> refreshMessage() }
        tableLock.onApplied = { snapshot -> onSnapshotUpdated(snapshot) }
        // A conflicting action triggers a refetch so the table catches up with the server.
        tableLock.onConflict = { serverClock.poll() }
        tableLock.onError = { _ -> refreshMessage() }
        // The turn clock: a new turn deadline repaints the table, and one that passes refetches it.
        timerController.binding = TurnTimerController.TurnClock
        cardPresenter.onCue = { cue -> announcer?.playSound(cue) }
        cardPresenter.onResync = { serverClock.poll() }
    }

    private fun fetch(onResult: (Result<CardGameSnapshot>) -> Unit) {
        lifecycle.launch { onResult(runCatching { api.getSession(gameId, gameKey) }) }
    }

    // Hides the south seat's prompt while a partner or choice decision is settled
    private fun applyPartnerFilter(
        stage: CardGameStage?,
        model: CardTableModel
    ) = if (stage != null && stage.resolved
        && (stage.role == StageRole.PARTNER || stage.role == StageRole.CHOICE)
        && model.turn?.seat == Seat.S)
        model.copy(turn = null)
    else model

    /**
     * The hand played [code]: it goes to the server as the "play" action (its card as the play
     * action offers it), on the table's lock as the other actions go. Either way the hand then lets
     * the card go from its pin: a taken play's snapshot no longer holds it, a refused one puts it back.
     */
    override fun onPlayCard(code: String, lifted: Boolean, centerX: Float, centerY: Float, rotation: Float, scale: Float, touchX: Float, touchY: Float) {
        val card = snapshot?.findAction("play")?.cards?.firstOrNull { CardParser.parseCard(it)?.code == code } ?: code
        val channel = cardPresenter.scope
        val release = { tableView.hand.settled(code) }
        channel.launch {
            channel.runSnapshotSaveWithRetry(release, null, { revision ->
                channel.api.sendAction(channel.gameId, channel.gameKey, "play", mapOf("card" to card), revision)
            }, channel.snapshotPoller.snapshot?.revision ?: 0L, release)
        }
    }

    fun refreshMessage() {
        // Rebuilds the view model so a label becoming localisable repaints in place
        val current = snapshot ?: return
        val currentStage = stage
        // Lobby and winner tables are left as rendered, since a plain rebuild would lose their
        // special models.
        if (currentStage?.role == StageRole.LOBBY || currentStage?.role == StageRole.WINNER) return
        val base = CardTableMapper.buildTableModel(
            current,
            { seat -> user(seat) as CardSeatProfile },
            activity.getString(R.string.cardgame_waiting_next_match)
        )
        val model = applyPartnerFilter(
            currentStage,
            module?.nextState(current, base, timeSource.now(), serverClock.serverNowMs()) ?: base)
        tableView.render(model)
    }

    override fun onSnapshotUpdated(s: CardGameSnapshot) {
        val previous = this.snapshot
        this.snapshot = s
        val now = timeSource.now()

        var current = RoundBuilder.stageOf(s)
        val table = cardPresenter
        // A winner already celebrated for this match falls back to the lobby
        if (current.role == StageRole.WINNER) {
            // Once the table has celebrated this match's winner, later snapshots of it show the
            // lobby instead of repeating the celebration.
            if (table.celebratedWinner == CardGameTable.matchWinnerKey(s)) current = current.copy(role = StageRole.LOBBY)
        }

        this.stage = current
        seatSyncAction?.invoke(s)

        var base = CardTableMapper.buildTableModel(
            s,
            { seat -> user(seat) as CardSeatProfile },
            activity.getString(R.string.cardgame_waiting_next_match))
        val decorated = module?.nextState(s, base, now, serverClock.serverNowMs()) ?: base

        val role = current.role
        var cues: List<String> = emptyList()
        val view = tableView
        val status = s.status
        val model = when (role.ordinal) {
            0 -> {
                if (status == "finished") {
                    // A finished table is shown as a lobby waiting for the next match
                    base = CardTableMapper.buildTableModel(
                        s.copy(status = "waiting", clock = null, game = null),
                        { seat -> user(seat) as CardSeatProfile },
                        activity.getString(R.string.cardgame_waiting_next_match))
                }
                val label = activity.getString(R.string.cardgame_waiting)
                base.copy(chip = StatusLine(label, null))
            }

            6 -> {
                // The frozen table stays while it still belongs to the same round
                val cached = (cachedModel ?: view.model)?.takeIf { it.roundKey == decorated.roundKey }
                if (cached != null) {
                    // The frozen seats take the fresh scores; a seat without one keeps its frozen
                    // score.
                    cached.inheritFrom().copy(
                        revision = decorated.revision,
                        points = cached.points + decorated.points.filterValues { it != null },
                        minis = decorated.minis.ifEmpty { cached.minis })
                } else decorated.inheritFrom()
            }

            // This stage shows the table with no cards and no prompt.
            7 -> decorated.copy(hand = emptyList(), turn = null)
            else -> applyPartnerFilter(current, decorated)
        }
        // The frozen model is kept only while the stage is the winner; any other stage clears it.
        cachedModel = if (role == StageRole.WINNER) model else null

        // Warms the card bitmaps for the table, hand and face-card sizes
        val layout = view.layout
        if (layout != null) {
            // Trick cards take the seat ring's width, the hand's cards the avatar size.
            val tableWidth = layout.ringBounds(Seat.S).width.toFloat()
            val handWidth = layout.avatarSize.toFloat()
            val keys = ArrayList<Pair<ParsedCard, Float>>()
            for (card in model.hand) {
                val parsed = CardParser.parseCard(card.code)
                if (parsed != null) {
                    keys.add(parsed to tableWidth)
                    keys.add(parsed to handWidth)
                }
            }
            val seatWidths = Seat.entries.map { layout.ringBounds(it).width.toFloat() }
            // Equal seat widths are warmed only once for the face cards.
            for (width in seatWidths.distinct()) {
                for (face in faceCardImages) {
                    keys.add(face to width)
                }
            }
            val style = if (reduceMotion.stiff) CardSize.CARD_REDUCED else CardSize.CARD
            val widths: Collection<Float> = listOf(tableWidth)
            val styles: Collection<Pair<Float, CardSize>> = listOf(
                tableWidth to style,
                handWidth to style,
                tableWidth to CardSize.LIFTED)
            val cache = cardRenderer
            var executor = cache.executor
            // The warm-up executor is created once and stored on the cache, so later snapshots
            // reuse the same single thread.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(ThreadFactory { runnable -> Thread(runnable) })
                cache.executor = executor
            }
            val faces = keys.toList()
            val widthList = widths.toList()
            val styleList = styles.toList()
            // Bitmap warm-up runs off the calling thread; lists are copied first so later changes
            // to the builders do not reach it.
            executor.execute { cache.warm(widthList, styleList, faces) }
        }
        view.handEnabled = module?.isPlayable(s) ?: true
        table.update(previous, s, current, now)
        view.render(model)

        val timers = timerController
        val binding = timers.binding
        if (binding != null) {
            val state = binding.evaluate(s)
            timers.applyState(binding.key, state, false)
        }

        // A refetch is scheduled shortly after the latest server deadline of each new revision
        val tracker = sequence
        val id = s.sessionId
        // The key joins snapshot id and revision, so the same revision of another game still
        // counts as new.
        val key = "$id:${s.revision}"
        if (key != tracker.key) {
            tracker.key = key
            // Attempts restart at zero for each new revision key.
            tracker.generation++
            tracker.attempts = 0
            val deadlines: List<Long> = when (status) {
                "waiting" -> listOfNotNull(s.lobby?.autoStartAtMs)
                "finished" -> listOfNotNull(s.match?.lobbyAtMs)
                else -> {
                    val clock = s.clock
                    listOfNotNull(clock?.deadlineAtMs) + (clock?.seats ?: emptyList()).mapNotNull { it.deadlineAtMs }
                }
            }
            val latest = deadlines.maxOrNull()
            if (latest != null) {
                val generation = tracker.generation
                // The refetch waits 1.5 s past the latest deadline so the server has settled it; a
                // deadline already passed gives a delay of zero, as in a deadline 500 ms ago
                // firing at once.
                val delay = maxOf(0L, latest + 1500L - tracker.serverNow())
                tracker.scheduler.schedule(delay) {
                    // Each new revision bumps the generation, so a refetch scheduled for an older
                    // revision does nothing when it fires.
                    if (tracker.generation == generation) tracker.refetch()
                }
            }
        }

        val cueSource = soundCues
        // Cues only compare snapshots of the same id, so the first snapshot or a switch to another
        // game stays silent.
        if (previous != null && previous.sessionId == id) {
            val list = ArrayList<String>(2)
            val before = previous.game
            if (before != null) {
                val after = s.game
                if (after != null && status == "playing") {
                    val self = s.viewer.seat
                    // The viewer's own hand is left out of the count; with no known viewer every
                    // player is counted.
                    val beforeCount = before.players.filter { self == null || it.seat != self }.sumOf { it.cardCount }
                    val afterCount = after.players.filter { self == null || it.seat != self }.sumOf { it.cardCount }
                    // The other players' hands shrank by one to three cards
                    if (beforeCount - 3 <= afterCount && afterCount < beforeCount) {
                        list.add("card")
                    }
                }
            }
            list.addAll(cueSource(previous, s))
            cues = list
        }
        for (cue in cues) {
            announcer?.playSound(cue)
        }
    }

    companion object {
        // Jack, queen and king of every suit
        val faceCardImages: List<ParsedCard> = listOf("J", "Q", "K").flatMap { rank ->
            listOf("S", "H", "D", "C").mapNotNull { suit -> CardParser.parseCard(rank + suit) }
        }
    }
}
