/*
 * Runs at most one card-game table overlay inside the host activity and keeps its views in step
 * with server state. applyGameState turns a state DTO into either openCard or close. openCard
 * builds a presenter, image cache, sound player and floating bubble, and close releases them
 * again. updateVisibility then derives what the table frame, the dim layer and the bubble show
 * from the shared fields activeSession, ready and minimized. Each open, close and bubble change is
 * logged through logGameEvent with the room, the card and those flags.
 */
package app.games.room

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import app.ui.sheet.WindowInsetsAudioHolder
import app.cardgame.core.CardBubbleView
import app.cardgame.core.CardGamePresenter
import app.cardgame.core.CardSeatProfile
import app.cardgame.core.GameScreen
import app.ui.badge.CardBitmapCache
import app.game.BuiltinCardGame
import app.chat2.ColorSpec
import app.dispatch2.CardGameSoundPlayer
import app.dispatch2.SoundPlayerRunnable
import app.games.assets.CardDeck
import app.games.callbacks.RepositoryCallback
import app.games.registry.GameRegistry
import app.games.snapshot.SnapshotListenerRegistry
import app.mirolix.RewardsCallbackAdapter
import app.log.EventLog
import app.media.edit.SwitchLambda
import app.ui.animation.ViewAction
import app.entertainment.game.SeatDeps
import app.url.ImageSource
import app.url.ResourceImage
import app.url.Url
import app.voice.RunnableTask
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.feature.games.core.snapshot.CardGameSeat
import drawing.ModeDrawable

class CardGameTable(
    val host: SeatDeps,
) {
    /**
     * The open presenter, or null when no table is open; openCard and close are the only methods
     * here that set it.
     */
    var activeSession: CardGamePresenter? = null
    var seat: BuiltinCardGame? = null
    var roomId: Int = 0
    /**
     * Read by updateVisibility: the bubble shows only while this is true and the table container
     * is not visible.
     */
    var minimized: Boolean = false
    var sessionLoaded: Boolean = false
    var seatPresenter: AppInitializer? = null
    /**
     * Must be true, together with a visible container, before updateVisibility shows the table
     * frame; close resets it to false.
     */
    var ready: Boolean = false
    var bubbleView: CardBubbleView? = null
    /**
     * The last bubble state that was logged, so that card_bubble is written only when the state
     * changes.
     */
    var bubbleExpanded: Boolean = false
    var bubblePending: Boolean = false
    var viewCache: SeatImageCache? = null
    var extras: Map<Int, Int> = emptyMap()

    /**
     * Backs profile(), which returns each seat's name and picture key.
     */
    val profilePager: ColorSpec =
        ColorSpec(21, AgencyLookupState(this, 0), AutoScrollHandle(this, 0), host.getString, false)

    /**
     * With no open session this only resets the fields and hides the views, so it can be called at
     * any time.
     */
    fun close() {
        if (activeSession != null) {
            logGameEvent("card_close", "")
        }
        val previousSeat = activeSession
        // Only a presenter that went through openCard's one-time setup holds these resources.
        // Clearing initialized first makes a second close skip this block.
        if (previousSeat != null && previousSeat.initialized) {
            previousSeat.initialized = false
            SnapshotListenerRegistry.listeners.remove(previousSeat)
            val window = previousSeat.activity.window
            val displayId = previousSeat.mapColor
            // Puts back the display mode id that openCard saved in mapColor, and writes the window
            // attributes only when they differ.
            if (window.attributes.preferredDisplayModeId != displayId) {
                val lp = window.attributes
                lp.preferredDisplayModeId = displayId
                window.attributes = lp
            }
            val tableView = previousSeat.tableView
            (tableView.parent as? ViewGroup)?.removeView(tableView)
            val gameHandler = previousSeat.cardPresenter
            val ticker = gameHandler.host
            // The handler has to leave both the deferred list and the live callback list, or the
            // ticker would keep calling it.
            ticker.deferredCallbacks.remove(gameHandler)
            // While the ticker is dispatching, removal is deferred
            if (ticker.dispatching) {
                ticker.removedCallbacks.add(gameHandler)
            } else {
                ticker.callbacks.remove(gameHandler)
            }
            gameHandler.animating = false
            val sequence = previousSeat.sequence
            // The generation is advanced and the key cleared, so the sequence no longer matches
            // its state from before the close.
            sequence.generation++
            sequence.key = ""
            val announcer = previousSeat.announcer
            if (announcer != null) {
                // The stop runnable is posted before quitSafely, because quitSafely still delivers
                // messages that are already due.
                announcer.soundHandler.post(SoundPlayerRunnable(announcer, 0))
                announcer.soundThread.quitSafely()
            }
            previousSeat.announcer = null
            val serverClock = previousSeat.serverClock
            serverClock.stopped = true
            serverClock.listener = null
            serverClock.task = null
            val timeSource = previousSeat.timeSource
            timeSource.callbacks.clear()
            timeSource.deferredCallbacks.clear()
            // A frame callback is removed only if one was scheduled; the callback lists are
            // emptied either way.
            if (timeSource.frameScheduled) {
                timeSource.choreographer?.removeFrameCallback(timeSource.frameRunnable)
            }
            timeSource.frameScheduled = false
            val cardRenderer = previousSeat.cardRenderer
            // shutdownNow interrupts running render tasks, and the bitmap cache is emptied so that
            // nothing outlives the session.
            cardRenderer.executor?.shutdownNow()
            cardRenderer.executor = null
            cardRenderer.cache.evictAll()
        }
        activeSession = null
        seat = null
        ready = false
        // The keys are copied with toList so that the map can change while each load is cancelled.
        viewCache?.let { adapter ->
            for (key in adapter.tertiary.keys.toList()) {
                adapter.cancelImageLoad(key)
            }
        }
        viewCache = null
        bubbleView?.let { bubble ->
            (bubble.parent as? ViewGroup)?.removeView(bubble)
        }
        bubbleView = null
        bubbleExpanded = false
        bubblePending = false
        val rootViewBinding = host.activity
        // Hides the frame and the dim layer, and tells the host that no game overlay is active.
        rootViewBinding.findViewById<FrameLayout>(R.id.card_game_frame)?.visibility = View.GONE
        rootViewBinding.findViewById<View>(R.id.card_game_dim)?.visibility = View.GONE
        host.syncExternalGameOverlays(false)
    }

    /** A seat's profile (name and picture key), as the presenter reads a seat's player through [CardGamePresenter.user]. */
    fun profile(seat: CardGameSeat): CardSeatProfile = profilePager.profileFor(seat)

    /**
     * Appends the state to extra, with "-" when there is no card and 0/1 for the flags. For
     * example, an empty extra in room 42 gives " room=42 card=… ready=0 minimized=0", with a
     * leading space.
     */
    fun logGameEvent(s: String, extra: String) {
        EventLog.log(
            "game",
            s,
            "$extra room=$roomId card=${seat?.getGameId() ?: "-"} ready=${if (ready) 1 else 0} minimized=${if (minimized) 1 else 0}"
        )
    }

    /**
     * Reopening the same room with the same card instance (identity, ===) while a session is open
     * does nothing. Any other call closes first, so at most one session exists.
     */
    fun openCard(roomId: Int, card: BuiltinCardGame) {
        if (activeSession != null && this.roomId == roomId && seat === card) {
            return
        }
        close()
        val rootViewBinding = host.activity
        // If the frame view is missing, this returns after close, so the table stays closed.
        val resourcePack = rootViewBinding.findViewById<FrameLayout>(R.id.card_game_frame) ?: return
        this.roomId = roomId
        seat = card
        val profile = RewardsCallbackAdapter(
            1,
            this,
            CardGameTable::class.java,
            "profile",
            "profile(Lcom/solvifen/app/feature/games/core/snapshot/CardGameSeat;)Lcom/solvifen/app/feature/games/table/CardSeatProfile;",
            0,
            23
        )
        // The room id is widened to Long for the presenter, and the game id and host scope are
        // passed with it.
        val instance4 = CardGamePresenter(
            rootViewBinding,
            roomId.toLong(),
            card.getGameId(),
            host.scope,
            profile,
            SwitchLambda(card, 23, rootViewBinding) as (CardBitmapCache) -> GameScreen?
        )
        val handler = WindowInsetsAudioHolder(this)
        instance4.host = handler
        val gameHandler = instance4.cardPresenter
        gameHandler.closeListener = handler
        // The presenter's scheduler, the game handler's closeListener and the presenter's host are
        // all attached to this table before the view is added.
        instance4.scheduler = AutoScrollHandle(this, 1)
        // Each snapshot brings the seats' names and avatars and, on the first one, shows the table.
        instance4.seatSyncAction = CardGameSeatSyncAction(this, 1)
        val instance5 = SeatImageCache(rootViewBinding, RepositoryCallback(this, 16))
        val sources: List<ImageSource> = CardDeck.cards.toList().map { ResourceImage(it.imageRes) }
        // Warm the image cache for every card of the deck
        for (item in sources) {
            val request = Glide.with(instance5.secondary).asBitmap()
            // A Url loads by its string and a ResourceImage by its resource id; the deck list here
            // holds only resource images.
            val model: Any = when (item) {
                is Url -> item.url
                is ResourceImage -> item.resId
            }
            // The preload only fills Glide's cache at 256×256 centre-cropped, and no view receives
            // the bitmap.
            request.load(model).centerCrop().preload(256, 256)
        }
        viewCache = instance5
        activeSession = instance4
        // The same initialized flag that close checks guards this one-time attach.
        if (!instance4.initialized) {
            instance4.initialized = true
            resourcePack.addView(instance4.tableView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val activity = instance4.activity
            val window = activity.window
            val defaultDisplay = activity.windowManager.defaultDisplay
            val preferredDisplayModeId = window.attributes.preferredDisplayModeId
            if (defaultDisplay != null) {
                // Switch to the fastest refresh rate at the current resolution; the old mode is restored on close
                val mode = defaultDisplay.mode
                // Example: the display runs 1080×2400 at 60 Hz and supports 60, 90 and 120 Hz at
                // that size, so 120 is chosen. A switch also needs a gain of more than 1 Hz, so
                // 60.5 Hz would not count.
                val fastest = defaultDisplay.supportedModes
                    .filter { it.physicalWidth == mode.physicalWidth && it.physicalHeight == mode.physicalHeight }
                    .maxByOrNull { it.refreshRate }
                if (fastest != null && fastest.refreshRate > mode.refreshRate + 1.0f) {
                    val lp = window.attributes
                    lp.preferredDisplayModeId = fastest.modeId
                    window.attributes = lp
                }
            }
            // The id read before any change is stored, so close can restore the previous mode.
            instance4.mapColor = preferredDisplayModeId
            val counters = instance4.module?.getCounters() as Map<String, String>? ?: emptyMap()
            // With Map plus, counter entries come last and replace default sound names that share
            // a key, and the LinkedHashMap keeps that order.
            val announcer = CardGameSoundPlayer(activity, LinkedHashMap(CardGameSoundPlayer.soundNames + counters))
            // The sound player starts muted if the game handler's sounds are muted.
            announcer.muted = gameHandler.soundsMuted
            instance4.announcer = announcer
            // Registered here and removed in close, so the presenter receives snapshots only while
            // the table is open.
            SnapshotListenerRegistry.listeners.add(instance4)
            instance4.serverClock.start()
        }
        val contentView = rootViewBinding.findViewById<ViewGroup>(android.R.id.content)
        // The bubble is created only when the activity's content root exists, from a bitmap
        // decoded from the card's icon resource.
        if (contentView != null) {
            val decodeResource = BitmapFactory.decodeResource(rootViewBinding.resources, card.getIconRes())
            val instance7 = CardBubbleView(rootViewBinding, decodeResource)
            instance7.setContentDescription(card.getDisplayName(rootViewBinding))
            instance7.setTurn(AgencyLookupState(this, 1))
            instance7.setOnTap(AgencyLookupState(this, 2))
            // It is added at wrap-content size; updateVisibility decides whether it shows.
            contentView.addView(instance7, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            bubbleView = instance7
        }
        logGameEvent("card_open", "")
    }

    fun updateVisibility() {
        val rootViewBinding = host.activity
        host.syncExternalGameOverlays(activeSession != null)
        // expanded means a session is open and the container view is VISIBLE. A missing container
        // counts as not expanded.
        val expanded = activeSession != null &&
            rootViewBinding.findViewById<View>(R.id.card_game_container)?.visibility == View.VISIBLE
        val showTable = expanded && ready
        val tableFrame = rootViewBinding.findViewById<FrameLayout>(R.id.card_game_frame)
        // The 400 ms fade-in runs only when the frame becomes visible, not on every call.
        if (tableFrame != null && showTable && tableFrame.visibility != View.VISIBLE) {
            tableFrame.animate().cancel()
            tableFrame.alpha = 0.0f
            tableFrame.animate().alpha(1.0f).setDuration(400L).start()
        }
        tableFrame?.visibility = if (showTable) View.VISIBLE else View.GONE
        if (activeSession != null) {
            rootViewBinding.findViewById<View>(R.id.mute_button)?.visibility = View.GONE
        }
        val dimView = rootViewBinding.findViewById<View>(R.id.card_game_dim)
        // The dim layer counts as shown while it is VISIBLE with alpha above zero. It animates
        // only when that differs from showTable; for example, a GONE dim with showTable true fades
        // in from 0.
        if (dimView != null && showTable != (dimView.visibility == View.VISIBLE && dimView.alpha > 0.0f)) {
            dimView.animate().cancel()
            if (showTable) {
                val toggle = dimView.findViewById<View>(R.id.card_game_toggle)
                // A ModeDrawable is set as the toggle's background only if the toggle has none, so
                // repeated showings keep the first one.
                if (toggle != null && toggle.background == null) {
                    toggle.background = ModeDrawable()
                }
                dimView.alpha = 0.0f
                dimView.visibility = View.VISIBLE
                dimView.animate().alpha(1.0f).setDuration(400L).start()
            } else {
                dimView.animate().alpha(0.0f).setDuration(400L).withEndAction(ViewAction(dimView, 13)).start()
            }
        }
        val bubble = bubbleView
        if (bubble != null) {
            bubble.setReduced(activeSession?.tableView?.reduced == true)
            // Example: minimized with the container hidden shows the bubble; as soon as the
            // container becomes visible, the bubble hides.
            val showBubble = minimized && !expanded
            if (showBubble != bubbleExpanded) {
                bubbleExpanded = showBubble
                logGameEvent("card_bubble", "shown=${if (showBubble) 1 else 0} expanded=${if (expanded) 1 else 0}")
            }
            if (showBubble != bubble.shown) {
                bubble.shown = showBubble
                bubble.animate().cancel()
                // Hiding is immediate with no animation. Showing scales the bubble from 0 to 1
                // over 320 ms with an overshoot of 1.6.
                if (!showBubble) {
                    bubble.visibility = View.GONE
                    return
                }
                bubble.visibility = View.VISIBLE
                bubble.post(RunnableTask(bubble, 22))
                bubble.scaleX = 0.0f
                bubble.scaleY = 0.0f
                bubble.animate().scaleX(1.0f).scaleY(1.0f).setDuration(320L).setInterpolator(OvershootInterpolator(1.6f)).start()
            }
        }
    }

    /**
     * A null DTO is ignored and does not close an open table.
     */
    fun applyGameState(dto: EntertainmentGameStateDto?) {
        if (dto == null) return
        val game = GameRegistry.find(dto.provider, dto.game_id)
        if (game != null) {
            // The status is trimmed and lowercased, so " OFF " closes too. An unknown game or a
            // room_id of 0 or below also leads to close.
            val status = dto.status.trim().lowercase()
            if (status != "off" && dto.room_id > 0) {
                openCard(dto.room_id, game)
                // After openCard, which does nothing if the same table is already open, the views
                // are refreshed at once.
                updateVisibility()
                return
            }
        }
        close()
    }

    companion object {

        /**
         * A static entry point that logs the event with an empty extra.
         */
        @JvmStatic
        fun logEvent(cardGameTable: CardGameTable, str: String) {
            cardGameTable.logGameEvent(str, "")
        }
    }
}
