/*
 * Drives a four-seat card table's overlay panels from server snapshots. update receives the
 * previous snapshot, the current one and a stage. It points the table view at either the lobby
 * renderer or the game module, then either tears the room down once on close or lays out the
 * winner card, seat-change alerts and the away banner. The winner card's geometry is built as a
 * map of named, unit-scaled frames plus elliptical radial glows and handed to the result panel.
 * requestRedraw registers onFrame with the frame clock; onFrame advances every panel, and the two
 * share the animating flag so at most one registration is pending.
 */
package cardgame

import app.cardgame.core.GameScreen
import app.vip.center.ActionDispatcher
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RadialGradient
import android.graphics.Shader
import android.widget.Toast
import animation.FrameCallback
import animation.FrameClock
import app.layout.segment.layoutSegments
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import frames.CrownFrames
import app.geometry.frameAt
import app.geometry.frameOf
import app.cardgame.core.ImageLookup
import app.ui.badge.CardBitmapCache
import app.layout.CardFrame
import app.layout.FrameBuilder
import app.layout.TableLayoutBuilder
import app.layout.Seat
import app.cardgame.core.CardTableMapper
import app.cardgame.core.CardTableView
import app.ui.sheet.WindowInsetsAudioHolder
import app.table.render.TableRenderer
import app.agency.archive.ArchiveMappers
import app.cardgame2.CardGameWinnerModel
import app.cardgame2.CardGameWinnerView
import app.cardgame2.PlayerPanelView
import app.cardgame2.LastTrickOverlay
import app.cardgame2.MenuOverlay
import app.cardgame2.ScoreboardSheetView
import app.cardgame2.ScoreboardView
import app.cardgame2.ScrimOverlayView
import overlay.TextWidthLookup
import app.cardgame2.ToastCategory
import app.cardgame2.ToastIcon
import app.cardgame2.WindowKind
import app.cardgame2.CardRow
import app.cardgame2.CardWindow
import app.games.room.CardGameTable as CardGameRoom
import app.bridge.GameCardCallback
import app.bridge.RoomLifecycleAction
import app.dispatch4.MultiTypeDispatcher
import app.scoring.SeatRoster
import app.cardgame.core.CardSeatProfile
import app.voice.room.SortKeyComparator
import tablemodel.CardAlert
import app.cardgame.CardGameSeats
import app.cardgame.CardLobbyModel
import tablemodel.CardSeatView
import app.cardgame.CountdownTimer
import app.cardgame.LobbyStatus
import app.cardgame.StageRole
import app.cardgame.CardGameStage
import app.confirm.CardGameEventSender
import app.cards2.TextStyles
import app.cards2.TextWidthTable
import app.cardgame.core.ZoneRanges
import app.buffer.AgeCalculator

class CardGameTable(
    val activity: Activity,
    @JvmField val tableView: CardTableView,
    bitmapCache: CardBitmapCache,
    val host: FrameClock,
    val gameInfo: GameScreen?,
    val scope: CardGameEventSender,
    serverNow: () -> Long
) : FrameCallback {
    val seatMapper = MultiTypeDispatcher(activity.getString(2131886465), false, ImageLookup(this, 0), 11)
    var closeListener: WindowInsetsAudioHolder? = null
    /**
     * roster casts whatever this returns to a Pair whose first item is a String and whose second
     * is a String or null; a handler that returns anything else makes roster lookups throw.
     */
    @JvmField var clickHandler: (Any?) -> Any? = ArchiveMappers(13)
    /** The seated players as the windows show them, each profile through [clickHandler] (seat → name and avatar key). */
    val roster = SeatRoster { seat -> (clickHandler(seat.seat) as Pair<*, *>).let { CardSeatProfile(it.first as String, it.second as String?) } }

    /**
     * applyLobby refills this renderer's table model, names and timer on every lobby update; the
     * renderer gets this table as its state and the server clock for countdowns.
     */
    val lobbyModule = TableRenderer(activity, gameInfo?.getIcon(), gameInfo?.getTitle() ?: "").apply {
        this.state = this@CardGameTable; this.clock = serverNow
    }

    val lobbyPanel = MenuOverlay(activity)
    /**
     * Stays null when gameInfo or its status is missing, and avatarPanel likewise without a share
     * factory; listOfNotNull below and in init drops them, so they are never layered, animated or
     * closed.
     */
    val tablePanel = gameInfo?.getStatus()?.let { ScoreboardView(activity, it) }
    val avatarPanel = gameInfo?.getShareFactory()?.create(activity, gameInfo.getIcon(), false)
    val statusBanner = CardWindow(activity)
    val summaryPanel = ScoreboardSheetView(activity)
    val resultPanel = CardGameWinnerView(activity).also { it.serverNow = serverNow }
    val playerPanel = PlayerPanelView(activity, bitmapCache)
    val infoPanel = LastTrickOverlay(activity, bitmapCache)
    
    /**
     * Every per-panel pass (frame advance, closing on table close, photo and action wiring) walks
     * this list, so a panel left out of it would never animate or close.
     */
    val panels: List<ScrimOverlayView> = listOfNotNull(
        statusBanner, resultPanel, playerPanel, infoPanel, lobbyPanel, tablePanel, avatarPanel, summaryPanel
    )

    var lastSnapshot: CardGameSnapshot? = null
    var tableState: CardGameStage? = null
    var animating = false
    var pendingAction: GameCardCallback? = null
    var pendingSeatId: Long? = null
    /**
     * A missing "sounds_on" key reads as false, so until the setting has been stored the table
     * starts muted.
     */
    var soundsMuted = !activity.applicationContext.getSharedPreferences("card_game_settings", Context.MODE_PRIVATE).getBoolean("sounds_on", false)
    var sceneState: RoomLifecycleAction? = null
    var closeHandled = false
    var closedByMe = false
    var lastStatus: String? = null
    var awayHandled = false
    var replacedSkipped = false
    /** The match whose winner the viewer has seen ([matchWinnerKey]); the presenter shows later snapshots of it as the lobby. */
    var celebratedWinner: String? = null
    /** Set by the presenter: repaints its table model. */
    var onRefresh: (() -> Unit)? = null
    /** Set by the presenter: plays a sound cue by name. */
    var onCue: ((String) -> Unit)? = null
    /** Set by the presenter: refetches the snapshot (the winner card's dismissal runs it). */
    var onResync: (() -> Unit)? = null

    init {
        // Layer values: the two card overlays share 65, the status banner takes 67, the winner
        // card 69 and the four sheets 73.
        tableView.addLayer(playerPanel, 65)
        tableView.addLayer(infoPanel, 65)
        tableView.addLayer(statusBanner, 67)
        tableView.addLayer(resultPanel, 69)
        listOfNotNull(lobbyPanel, tablePanel, avatarPanel, summaryPanel).forEach { panel ->
            tableView.addLayer(panel, 73)
        }
        // Only these three panels close from their scrim; the others keep their own default.
        playerPanel.scrimCloses = true
        infoPanel.scrimCloses = true
        resultPanel.scrimCloses = true
        // Every panel gets the same photo lookup, and its actions are dispatched together with the
        // panel that raised them.
        panels.forEach { panel ->
            panel.photo = ImageLookup(this, 1) as (String?) -> Bitmap?
            panel.onAction = { command -> ActionDispatcher(this, 12, panel)(command) }
        }
    }

    fun saveSoundSetting(muted: Boolean) {
        // Persists the choice off the calling thread; soundsMuted itself is not changed here.
        scope.launch { scope.persistSoundSetting(muted) }
    }

    override fun onFrame(f1: Float): Boolean {
        // advance is called before `|| acc`, so every panel steps each frame even after an earlier
        // one has reported motion; motionScale is refreshed first so all panels step at the view's
        // current scale.
        val anyRunning = panels.fold(false) { acc, panel ->
            panel.motionScale = tableView.motionScale
            panel.advance(f1) || acc
        }
        // Clearing the flag when nothing moves lets the next requestRedraw register the callback
        // again.
        animating = anyRunning
        return anyRunning
    }

    fun createLayoutContext(): TableLayoutBuilder? {
        // Null until the table view has a layout, and update then returns without laying out the
        // winner card or raising alerts.
        val layout = tableView.layout ?: return null
        return TableLayoutBuilder(layout, true, ArchiveMappers(12))
    }

    fun updateAwayBanner(s: CardGameSnapshot, layout: TableLayoutBuilder, f1: Float) {
        val viewer = CardGameSeats.findCurrentSeat(s)
        // The viewer counts as away only while their seat says "away", the game is playing and a
        // "here" action is offered.
        val awayAlive = viewer?.presence == "away" && s.status == "playing" && s.findAction("here") != null
        // Only an AWAY banner is closed here, so a REPLACED banner opened on the same update stays
        // up.
        if (statusBanner.showing && statusBanner.kind == WindowKind.AWAY && !awayAlive) {
            statusBanner.close()
        }
        // Opens only when no banner is showing and awayHandled is false.
        if (awayAlive && !awayHandled && !statusBanner.showing) {
            statusBanner.configureKind(layout, WindowKind.AWAY, true)
            statusBanner.showAt(f1)
        }
    }

    private fun applyLobby(s: CardGameSnapshot) {
        val seatsInfo = s.seats
        val status = s.status
        val variant = s.config
        val viewer = CardTableMapper.viewerSeat(s)
        val activeViewer = CardTableMapper.isViewerSeated(s)
        
        // All four positions start as keys with null occupants, so empty seats still reach the
        // lobby model; seats without a user id leave their position null.
        val occupants = listOf(Seat.N, Seat.W, Seat.E, Seat.S).associateWith { null as CardSeatView? }.toMutableMap()
        for (seatInfo in seatsInfo) {
            val pos = CardTableMapper.relativeSeat(seatInfo.seat, viewer)
            val userId = seatInfo.userId ?: continue
            // Bots always count as ready.
            occupants[pos] = CardSeatView(seatInfo.seat, activeViewer && seatInfo.seat == viewer, s.hostUserId == userId, seatInfo.ready || seatInfo.isBot, seatInfo.isBot)
        }
        
        val sitAction = s.findAction("join")
        val sitOptions = sitAction?.seats ?: emptyList()
        val readyAction = s.findAction("ready")
        // Counts seats with a user id; four or more means no one else can sit.
        val fullTable = seatsInfo.count { it.userId != null } >= 4
        
        // Branch order matters. A seated viewer after a finished game always gets COUNTDOWN.
        // Example: seated, "ready" value false, a "start" action, three occupied seats gives
        // READY_TO_START; with all four seats taken it falls through to NOT_READY. Unseated
        // viewers see WAITING_FOR_SEAT only when "join" offers seats.
        val state = when {
            activeViewer && status == "finished" -> LobbyStatus.COUNTDOWN
            activeViewer && readyAction?.value == true -> LobbyStatus.READY_BLOCKED
            activeViewer && readyAction?.value == false && s.findAction("start") != null && !fullTable -> LobbyStatus.READY_TO_START
            activeViewer -> if (readyAction?.value == false) LobbyStatus.NOT_READY else LobbyStatus.READY_BLOCKED
            sitOptions.isNotEmpty() -> LobbyStatus.WAITING_FOR_SEAT
            else -> LobbyStatus.COUNTDOWN
        }
        
        // The second map pairs each relative position with the seat it stands for from the
        // viewer's side.
        val renderModel = CardLobbyModel(occupants, occupants.keys.associateWith { CardTableMapper.offsetSeat(it, viewer) }, state, s.lobby?.autoStartAtMs, sitOptions, variant?.variant, variant?.mode)
        // Player names are rekeyed from absolute seats to the viewer-relative positions used by
        // the occupants map.
        val resultMap = roster.playersBySeat(s).mapKeys { CardTableMapper.relativeSeat(it.key, viewer) }
        val nameMap = resultMap.mapValues { it.value.name }
        
        val statusText = gameInfo?.formatText(renderModel.variant, renderModel.mode) ?: ""
        lobbyModule.table = renderModel
        lobbyModule.statusText = statusText
        lobbyModule.names = nameMap
        // The countdown is shown for the last five seconds before the automatic start.
        lobbyModule.timerView.timer = renderModel.autoStartAtMs?.let { CountdownTimer(it - 5000L, it) }
        lobbyModule.layoutElements()
    }

    fun update(snapshot: CardGameSnapshot?, s: CardGameSnapshot, h1: CardGameStage, f1: Float) {
        // Both values are kept for callers that read them between updates.
        lastSnapshot = s; tableState = h1
        val phase = h1.role
        val isLobby = phase == StageRole.LOBBY
        tableView.module = if (isLobby) lobbyModule else gameInfo?.getModule()
        tableView.setExitIcon(isLobby)
        // Outside the lobby the share panel is closed, since only the lobby uses it.
        if (isLobby) applyLobby(s) else avatarPanel?.close()
        
        // Panels close on every CLOSED update, but the room teardown below runs only once because
        // closeHandled stays set.
        if (phase == StageRole.CLOSED) {
            panels.forEach { panel -> panel.close() }
            if (!closeHandled) {
                closeHandled = true
                closeListener?.let { c ->
                    val byMe = if (closedByMe) 1 else 0
                    val table = c.value as CardGameRoom
                    table.logGameEvent("card_closed_by_table", "by_me=$byMe")
                    val roomHost = table.host
                    // The toast is shown only when the viewer did not close the table.
                    if (byMe == 0) Toast.makeText(roomHost.activity, 2131886410, Toast.LENGTH_SHORT).show()
                    // The room id is read before close() so it can still be passed to the room's
                    // game-session refresh afterwards.
                    val roomId = table.roomId
                    table.close()
                    roomHost.refreshExternalGameSession(roomId)
                }
            }
        } else {
            // Without a layout nothing below can be measured, so the update ends here.
            val layout = createLayoutContext() ?: return
            applyWinner(snapshot, s, h1, layout, f1)
        }
    }

    private fun applyWinner(snapshot: CardGameSnapshot?, s: CardGameSnapshot, h1: CardGameStage, layout: TableLayoutBuilder, f1: Float) {
        val status = s.status
        // A null model closes the winner card, which happens for every stage other than WINNER and
        // every status other than "finished".
        val win = computeWinnerModel(s, h1.role)
        if (win == null) {
            resultPanel.close()
        } else {
            resultPanel.reduced = tableView.reduced
            resultPanel.model = win
            val metrics = layout.metrics
            resultPanel.scale = metrics.unit.toFloat()
            val titleWidth = TextWidthTable.measureWidth(TextStyles.uiWinnerTitle, resultPanel.getTitle(win))
            val textWidth = TextWidthLookup(titleWidth, resultPanel, layout)
            val kind = win.kind.key
            val solo = kind.startsWith("solo")
            val scale = metrics.unit
            val pad = 16.0f * scale
            // Card geometry in unit-scaled points: with unit 2, marginX 0 and metrics.cardWidth
            // 700, the card sits at x 32, is 636 wide and has content inset 28 on each side.
            val cardX = pad + metrics.marginX
            val cardWidth = metrics.cardWidth - 32.0f * scale
            // Solo results start the card higher than team results.
            val cardY = (if (solo) 70.0f else 92.0f) * scale
            val inset = 14.0f * scale
            // Rows stack downward from the card's inner top; each addFrame returns the frame it
            // placed and moves the cursor that later gives the card height.
            val stack = FrameBuilder(inset + cardX, inset + cardY, cardWidth - 28.0f * scale)
            stack.addFrame("kicker", 14 * scale)
            val title = stack.addFrame("title", 29 * scale, 3.0f * scale)
            val titleKey = when (kind) {
                "tie" -> "win.tie"
                "lose" -> "win.lose"
                "solo" -> "win.solo"
                "solo_other" -> "win.solo_other"
                else -> "win.team"
            }
            val closeInset = 10.0f * scale
            // The close button is a fixed 30 by 30 at a scaled offset, and its touch frame grows
            // to 44 by 44 around the same center.
            val close = frameOf(closeInset + cardX, closeInset + cardY, 30.0, 30.0)
            val frames = stack.frames
            frames["button.close"] = close
            val touch = AgeCalculator.floatToDouble(44.0f)
            frames["button.close.touch"] = close.resizedAroundCenter(touch, touch)
            val closeRight = close.right()
            val gap = 8 * scale
            // titleInset is how far the close button reaches into the title row; subtracting it
            // from both sides keeps the title centred.
            val titleInset = gap + closeRight - title.left
            val textFull = (textWidth.invoke(titleKey) as Number).toDouble() * scale
            val available = title.width - titleInset * 2
            val crownSize = 26.0f * scale
            // Text and crown are centred as one group, the text clipped to what fits. Example at
            // unit 1: title width 300, titleInset 40, text 250 gives available 220, textFit
            // min(250, 186) = 186, halfSpan 110; text spans center-110 to center+76, and the crown
            // spans center+84 to center+110, leaving the 8-point gap.
            val textFit = Math.min(textFull, available - crownSize - gap)
            val titleCenterX = title.centerX()
            val halfSpan = (gap + crownSize + textFit) / 2
            val titleCenterY = title.centerY()
            val crownHeight = scale * 18.72
            frames["title.crown"] = frameOf(titleCenterX + halfSpan - crownSize, titleCenterY - crownHeight / 2, crownSize, crownHeight)
            frames["title.text"] = frameOf(title.centerX() - halfSpan, title.top, textFit, title.height)
            // Solo layout: one large leader row and three smaller rows, each photo right-aligned
            // using the zone offsets.
            if (solo) {
                val leader = ZoneRanges.zoneA
                val factor = 2f
                val leaderExtra = leader[0] * factor * scale
                val photoBox = 70.0f * scale
                val row = stack.addFrame("row.0", photoBox + leaderExtra, 12.0f * scale)
                val slot = frameOf(row.right() - leader[1] * scale - photoBox, leader[0] * scale + row.top, photoBox, photoBox)
                val photoSize = 62.0f * scale
                // The 62-point photo is centred inside the 70-point slot, and the glow is an
                // ellipse 100 wide and 0.62 as tall around the same center.
                val photo = frameAt(slot.centerX(), slot.centerY(), photoSize, photoSize)
                frames["row.0.photo"] = photo
                val slotCenterX = slot.centerX()
                val slotCenterY = slot.centerY()
                val glowSize = 100.0
                frames["row.0.glow"] = frameAt(slotCenterX, slotCenterY, glowSize * scale, AgeCalculator.floatToDouble(0.62f) * glowSize * scale)
                frames["row.0.crown"] = CrownFrames.crownFor(photo)
                val other = ZoneRanges.zoneB
                // Rows 1 to 3 hold the other three players at 34 points; their photos also step in
                // by the card and close-button insets.
                for (i in 1 until 4) {
                    val otherExtra = other[0] * factor * scale
                    val otherBox = 34.0f * scale
                    val otherRow = stack.addFrame("row.$i", otherBox + otherExtra, 6.0f * scale)
                    val rowRight = otherRow.right()
                    val offset = other[1]
                    val photoY = otherRow.centerY() - otherBox / 2
                    frames["row.$i.photo"] = CardFrame(rowRight - offset * scale - inset - closeInset - otherBox, photoY, otherBox, otherBox)
                }
            } else {
                // The column height is the sum of the steps below: 22 to the label, the label's
                // size, the large score box, 20, the 64-point photo strip, 6, the name size and 12
                // below it.
                val columns = stack.addFrame(
                    "columns",
                    (TextStyles.uiWinnerNA12.size + 22.0f + TextStyles.uiWinnerScoreSolo34.size + 20.0f + 64.0f + 6.0f + TextStyles.uiWinnerName.size + 12.0f) * scale,
                    12.0f * scale
                )
                val weights = listOf(Pair("col.us", 1.0), Pair("col.them", 1.0))
                val columnGap = 8.0f * scale
                val columnFrames = layoutSegments(columns.left, columns.top, columns.width, columns.height, weights, columnGap)
                frames.putAll(columnFrames)
                // Any kind other than "lose" marks our column as winning; "tie" and "lose" mark
                // theirs, so on a tie both columns use the winning sizes.
                val usEntry = Pair("col.us", kind != "lose")
                val themWinning = kind == "tie" || kind == "lose"
                for ((key, winning) in listOf(usEntry, Pair("col.them", themWinning))) {
                    val column = columnFrames.getValue(key)
                    val tagKey = if (kind == "tie") "win.tag_tie" else if (winning) "win.tag_win" else "win.tag_lose"
                    val tagHeight = 18.0f * scale
                    // Tag width is the label's text width plus one tag height of padding, and the
                    // tag is right-aligned at the column top.
                    val tagWidth = (textWidth.invoke(tagKey) as Number).toDouble() * scale + tagHeight
                    frames["$key.tag"] = CardFrame(column.right() - tagWidth, column.top, tagWidth, tagHeight)
                    val labelTop = 22.0f * scale + column.top
                    val valueTop = TextStyles.uiWinnerNA12.size * scale + labelTop
                    var valueSize = TextStyles.uiWinnerScoreSolo34.size
                    // valueBox keeps the large score height even for a losing column, so both
                    // columns place photos at the same height; the smaller losing score is centred
                    // in that box. At unit 1 with sizes 34 and 26 it sits 4 points down.
                    val valueBox = valueSize * scale
                    if (!winning) {
                        valueSize = TextStyles.uiWinnerScore26.size
                    }
                    val valueHeight = AgeCalculator.floatToDouble(valueSize) * scale
                    val photosTop = 20.0f * scale + (valueTop + valueBox)
                    val photosHeight = 64.0f * scale
                    frames["$key.value"] = CardFrame(columnGap + column.left, (valueBox - valueHeight) / 2 + valueTop, column.width - pad, valueHeight)
                    val photoSize = (if (winning) 60.0f else 46.0f) * scale
                    val slotWidth = (if (winning) 80.0f else 70.0f) * scale
                    val namesTop = 6.0f * scale + (photosTop + photosHeight)
                    for (i in 0 until 2) {
                        val columnCenterX = column.centerX()
                        val halfSlot = slotWidth / 2
                        val halfPhoto = photoSize / 2
                        // Two photos sit half a slot either side of the column center. Example:
                        // center 200, slot 80, photo 60 puts photo 0 at x 210 (center 240) and
                        // photo 1 at x 130 (center 160).
                        val photo = CardFrame(columnCenterX + halfSlot - i * slotWidth - halfPhoto, photosHeight / 2 + photosTop - halfPhoto, photoSize, photoSize)
                        frames["$key.photo.$i"] = photo
                        val nameLeft = photo.centerX() - halfSlot
                        val nameHeight = TextStyles.uiWinnerName.size * scale
                        // Each name spans its photo's slot less 2 points on each side.
                        frames["$key.name.$i"] = CardFrame(2.0f * scale + nameLeft, namesTop, slotWidth - 4.0f * scale, nameHeight)
                        if (winning) {
                            frames["$key.crown.$i"] = CrownFrames.crownFor(photo)
                        }
                    }
                    // Only winning columns get the 170-wide elliptical glow behind their photo
                    // strip.
                    if (winning) {
                        val glowSize = 170.0
                        val glowWidth = glowSize * scale
                        val glowHeight = AgeCalculator.floatToDouble(0.62f) * glowSize * scale
                        frames["$key.glow"] = CardFrame(column.centerX() - glowWidth / 2, photosHeight / 2 + photosTop - glowHeight / 2, glowWidth, glowHeight)
                    }
                }
            }
            stack.addFrame("progress", 4.0f * scale, pad)
            // The card ends one inset below the progress strip, measured from the stack cursor.
            val cardHeight = inset + stack.cursorY - cardY
            val card = CardFrame(cardX, cardY, cardWidth, cardHeight)
            val scrim = CardFrame(0.0, 0.0, metrics.width, metrics.height)
            // Scrim and card are inserted first, so they precede the content frames in the map's
            // insertion order.
            val allFrames = linkedMapOf("scrim" to scrim, "card" to card)
            allFrames.putAll(frames)
            resultPanel.applyFrames(allFrames)
            val glows = resultPanel.glows
            glows.clear()
            // Glows are rebuilt from the frames just applied, and missing keys are skipped: a solo
            // card gets one glow, a team card one per winning column.
            for (key in listOf("col.us.glow", "col.them.glow", "row.0.glow")) {
                val glow = resultPanel.frames[key] ?: continue
                val glowWidth = glow.width
                // The gradient is circular with radius half the glow width; the matrix squashes it
                // vertically to the frame's aspect and moves it to the frame's center.
                val shader = RadialGradient(0.0f, 0.0f, (glowWidth / 2).toFloat(), 1391975580, 0, Shader.TileMode.CLAMP)
                val matrix = Matrix()
                matrix.setScale(1.0f, (glow.height / glowWidth).toFloat())
                matrix.postTranslate(glow.centerX().toFloat(), glow.centerY().toFloat())
                shader.setLocalMatrix(matrix)
                glows.add(Pair(glow, shader))
            }
            // The cached bitmap is dropped after the frames and glows change.
            resultPanel.cachedBitmap = null
            resultPanel.showAt(f1)
        }
        // The summary sheet is relaid out only while it is showing.
        if (summaryPanel.showing && gameInfo != null) {
            gameInfo.getDescriptor(s)?.let { summaryPanel.layoutFrames(layout, it) }
        }
        
        val viewerId = s.viewer.userId
        val alert = mutableSetOf<CardAlert>()
        // Alerts come only from two snapshots of the same session; the first snapshot of a session
        // raises none.
        if (snapshot != null && snapshot.sessionId == s.sessionId) {
            val prev = CardGameSeats.findCurrentSeat(snapshot)
            val curr = CardGameSeats.findCurrentSeat(s)
            // BACK fires when the viewer's seat moves from a leaving state to present during play.
            if (prev != null && curr != null && prev.presence in CardGameSeats.LEAVING_STATES && curr.presence == "present" && status == "playing") {
                alert.add(CardAlert.BACK)
            }
            val prevStatus = snapshot.status
            val wasSeated = prevStatus in CardGameSeats.ACTIVE_PHASES && CardTableMapper.isViewerSeated(snapshot)
            val lostSeat = !CardTableMapper.isViewerSeated(s) && status in CardGameSeats.ACTIVE_PHASES
            // The viewer lost a live seat and no seat carries their user id any more.
            if (wasSeated && lostSeat && viewerId != null && s.seats.none { it.userId == viewerId }) {
                alert.add(CardAlert.REPLACED)
            }
            // SEAT_OPEN fires once, on the move into "finished", for an unseated viewer who is
            // offered seats.
            if (prevStatus != "finished" && status == "finished" && !CardTableMapper.isViewerSeated(s)) {
                if (s.findAction("join")?.seats?.isNotEmpty() == true) {
                    alert.add(CardAlert.SEAT_OPEN)
                }
            }
        }
        updateAwayBanner(s, layout, f1)

        if (CardAlert.BACK in alert) {
            tableView.toast.showHint(activity.getString(2131886496), ToastIcon.CHECK, ToastCategory.TOP, f1)
        }
        if (CardAlert.REPLACED in alert) {
            // A set replacedSkipped swallows one REPLACED alert and is cleared by it.
            if (replacedSkipped) replacedSkipped = false else {
                statusBanner.configureKind(layout, WindowKind.REPLACED, false)
                statusBanner.showAt(f1)
            }
        }
        if (CardAlert.SEAT_OPEN in alert) {
            tableView.toast.showHint(activity.getString(2131886452), ToastIcon.CHAIR, ToastCategory.TOP, f1)
        }
        // Once the viewer is unseated, the skip flag is dropped so it cannot swallow a later
        // alert.
        if (replacedSkipped && !CardTableMapper.isViewerSeated(s)) replacedSkipped = false
        requestRedraw()
    }

    fun requestRedraw() {
        // While frames are running the callback is already registered; adding it again would
        // advance the panels twice per frame.
        if (animating) return
        animating = true
        host.addCallback(this)
    }

    private fun computeWinnerModel(s: CardGameSnapshot, phase: StageRole): CardGameWinnerModel? {
        // Needs both the WINNER stage and a "finished" status; with no winner in either the match
        // outcome or the game view there is no card.
        if (phase != StageRole.WINNER || s.status != "finished") return null
        val config = s.config
        val seatResults = roster.playersBySeat(s)
        val match = s.match
        val outcome = match?.outcome
        val view = s.game
        val winner = outcome?.winner ?: view?.winner ?: return null
        val nextAt = match?.lobbyAtMs
        // Outcome scores win unless empty, then the game view's seat scores, then an empty list.
        val scores = outcome?.scores?.takeIf { it.isNotEmpty() } ?: view?.scores?.seats ?: emptyList()
        val partnership = config?.mode == "partnership"
        val teams = s.teams
        // The team layout is used only in partnership mode with exactly two teams; anything else
        // falls to the ranked layout.
        return if (partnership && teams.size == 2) {
            val teamScores = outcome?.teamScores?.takeIf { it.isNotEmpty() } ?: view?.scores?.teams ?: emptyList()
            val viewer = CardTableMapper.viewerSeat(s)
            val seated = CardTableMapper.isViewerSeated(s)
            // A viewer in no team counts as team 0.
            val myTeam = teams.indexOfFirst { it.contains(viewer) }.coerceAtLeast(0)
            val winningTeam = winner.teams.firstOrNull() ?: myTeam
            val tie = winner.isTie
            // Guests see the winning team in the first column, but on a tie or when seated the
            // viewer's own team comes first. Example: unseated, winner team 1, no tie gives shown
            // 1, other 0, GUEST.
            val shownTeam = if (!seated && !tie) winningTeam else myTeam
            val otherTeam = 1 - shownTeam
            val kind = when {
                tie -> CardRow.TIE
                !seated -> CardRow.GUEST
                winningTeam == myTeam -> CardRow.TEAM
                else -> CardRow.LOSE
            }
            // Seats are listed from the viewer's side before being split by team.
            val seatOrder = listOf(Seat.S, Seat.W, Seat.N, Seat.E).map { CardTableMapper.offsetSeat(it, viewer) }
            val shownSeats = MultiTypeDispatcher.collectSeatsForRound(s, ArrayList<Any?>(seatOrder), seatResults, shownTeam)
            val otherSeats = MultiTypeDispatcher.collectSeatsForRound(s, ArrayList<Any?>(seatOrder), seatResults, otherTeam)
            // A team missing from the scores shows 0.
            val shownScore = teamScores.getOrNull(shownTeam) ?: 0
            val otherScore = teamScores.getOrNull(otherTeam) ?: 0
            CardGameWinnerModel(kind, shownSeats, otherSeats, shownScore, otherScore, lobbyAtMs = nextAt)
        } else {
            val ranks = outcome?.ranking
            // With a server ranking, entries are ordered by rank and seats without a profile are
            // dropped; otherwise every profiled seat is ordered by the comparator over the scores,
            // a missing score counting as 0.
            val ranking = if (ranks != null) {
                ranks.sortedBy { it.rank }.mapNotNull { rank ->
                    seatResults[rank.seat]?.let { Pair(it, rank.score) }
                }
            } else {
                seatResults.entries.sortedWith(SortKeyComparator(scores, 5)).map { entry ->
                    Pair(entry.value, scores.getOrNull(entry.key) ?: 0)
                }
            }
            val first = ranking.firstOrNull()
            // SOLO only when the first entry is the viewer; an empty ranking gives SOLO_OTHER.
            val kind = if (first != null && first.first.me) CardRow.SOLO else CardRow.SOLO_OTHER
            CardGameWinnerModel(kind, ranking = ranking, lobbyAtMs = nextAt)
        }
    }

    companion object {
        /** Names one match of one session; null before the session has a match. */
        fun matchWinnerKey(s: CardGameSnapshot): String? = s.match?.let { "${s.sessionId}:${it.matchNo}" }

        val INTERACTIVE_PHASES = setOf(StageRole.CHOICE, StageRole.SIMULTANEOUS, StageRole.PLAY, StageRole.RESULT)
    }
}
