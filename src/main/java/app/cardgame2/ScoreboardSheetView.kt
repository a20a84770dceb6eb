/*
 * Lays out and draws a bottom-sheet scoreboard in two modes: two team cards when the model has
 * teams, otherwise four player cards, with a per-row breakdown list below. layoutFrames stores the
 * model in state, computes every named frame once and hands them to applyFrames. drawContent and
 * drawTeam then only look frames up by name and skip anything missing. The list scrolls through
 * scrollOffset, which onTouchEvent changes and maxScrollOffset limits. layoutFrames must run
 * before anything is drawn, because drawContent returns early while state or the sheet frame is
 * absent.
 */
package app.cardgame2

import com.solvifen.app.R
import android.app.Activity
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.cards2.CardLabel
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.layout.FrameBuilder
import app.layout.TableLayoutBuilder
import app.layout.segment.layoutSegments
import kotlin.math.abs

/** 战报底部弹窗：有队伍时按双方展示，否则展示最多 4 名玩家；下方为可滚动的逐行明细。 */
class ScoreboardSheetView(activity: Activity) : ScrimOverlayView(activity) {
    /**
     * Converted to dp so it can be compared with touch positions, which onTouchEvent also divides
     * by density.
     */
    val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop / resources.displayMetrics.density
    val headerPaint = CardLabel(TextStyles2.uiExtraBold17Line23, 0xFFFFFFFF)
    val teamNamePaint = CardLabel(TextStyles2.uiExtraBold13Line17, 0xFF3AD1B8)
    val teamDeltaPaint = CardLabel(TextStyles2.numBlack25Line30, 0xFFFFFFFF)
    val playerNamePaint = CardLabel(TextStyles2.uiExtraBold11Point5Line15, 0xFFFFFFFF)
    val playerDeltaPaint = CardLabel(TextStyles2.numBlack19Line24, 0xFFFFFFFF)
    val columnPaint = CardLabel(TextStyles2.uiExtraBold12Line16, 0x9EFFFFFF)
    val teamRowNamePaint = CardLabel(TextStyles2.uiExtraBold14Line20, 0xFFFFFFFF)
    val playerRowNamePaint = CardLabel(TextStyles2.uiExtraBold13Line20, 0xFFFFFFFF)
    val rowValuePaint = CardLabel(TextStyles2.numBlack16Line20, 0xFFFFFFFF)
    val rowBadgePaint = CardLabel(TextStyles2.uiBlack10Line16, 0xFF1B1408)

    /**
     * Set only by layoutFrames; drawContent draws nothing while it is null.
     */
    var state: CardGameScoreboardModel? = null
    var scrollOffset = 0f
    var dragging = false
    /**
     * A value of -1 means no gesture has started, so ACTION_MOVE ignores movement until an
     * ACTION_DOWN records a position.
     */
    var lastTouchY = -1f

    init { scrimCloses = true }

    override val bounds2: CardFrame? get() = frames["sheet"]
    /**
     * The close button's touch area is the only hit target, keyed "close"; the list is empty until
     * that frame exists.
     */
    override val items: List<Pair<String, CardFrame>> get() = listOfNotNull(frames["button.close.touch"]?.let { "close" to it })

    /**
     * Builds every frame from top to bottom with a list cursor, then clamps the scroll offset to
     * the new layout; calling it again with a new model replaces the whole layout.
     */
    fun layoutFrames(builder: TableLayoutBuilder, model: CardGameScoreboardModel) {
        state = model
        val playerMode = model.teams == null
        // Kept at least 1 so that an empty list still reserves one row and (rowCount - 1) * gap
        // never goes negative.
        val rowCount = model.kingdoms.size.coerceAtLeast(1)
        val rowHeight = if (playerMode) 59.0 else 44.0
        val gap = if (playerMode) 5.0 else 4.0
        // For example, in player mode 3 rows give 3 * 59 + 2 * 5 = 187.
        val listHeight = rowCount * rowHeight + (rowCount - 1) * gap
        val summaryHeight = if (playerMode) 98.0 else 66.0
        // Adds the fixed heights around the list: 70 + 98 + 54 = 222 in player mode and 70 + 66 +
        // 54 = 190 in team mode.
        val chromeHeight = 70.0 + summaryHeight + 16.0 + 16.0 + 4.0 + 18.0
        val clientHeight = builder.metrics.height
        // Space left for the list after four units and the chrome, but never less than one row.
        val maxList = maxOf(rowHeight, clientHeight - builder.metrics.unit * 4.0 - chromeHeight)
        // Only compact layouts cap the list, so only there can content exceed the visible height
        // and become scrollable.
        val visibleHeight = if (builder.compact) minOf(listHeight, maxList) else listHeight
        // The argument is the client height minus the sheet's total height, chrome plus visible
        // list.
        val sheet = builder.sheetFrame(clientHeight - chromeHeight - visibleHeight)
        val cursor = TableLayoutBuilder.listCursor(sheet)
        cursor.addFrame("grab", 4.0, width = 40.0)
        TableLayoutBuilder.addCloseButton(cursor, cursor.addFrame("header", 30.0, gap = 12.0))
        val summary = cursor.addFrame("summary", summaryHeight, gap = 14.0)
        // Player mode always lays out four equal seats 8 apart, whatever the number of players;
        // drawContent fills only the first four players.
        if (playerMode) {
            cursor.frames.putAll(
                layoutSegments(
                    summary.left,
                    summary.top,
                    summary.width,
                    summary.height,
                    (0 until 4).map { "player.$it" to 1.0 },
                    8.0,
                )
            )
            (0 until 4).forEach { index ->
                val base = cursor.frames.getValue("player.$index"); val photo = CardFrame(base.centerX() - 19.0, base.top + 9.0, 38.0, 38.0); cursor.frames["player.$index.photo"] = photo
                val name = CardFrame(base.left + 2, photo.bottom() + 4.0, base.width - 4, TextStyles2.uiExtraBold11Point5Line15.line.toDouble()); cursor.frames["player.$index.name"] = name
                cursor.frames["player.$index.value"] = CardFrame(base.left + 2, name.bottom(), base.width - 4, TextStyles2.numBlack19Line24.line.toDouble())
            }
        } else {
            // Team mode splits the summary into two equal cards 10 apart.
            cursor.frames.putAll(layoutSegments(summary.left, summary.top, summary.width, summary.height, listOf("team.us" to 1.0, "team.them" to 1.0), 10.0))
            listOf("us", "them").forEach { key ->
                val base = cursor.frames.getValue("team.$key")
                // The faces box is 48 by 28, so two 28-wide avatars overlap; the text box starts 8
                // after it and spans the full summary height.
                cursor.frames["team.$key.faces"] = CardFrame(base.left + 12.0, base.centerY() - 14.0, 48.0, 28.0)
                cursor.frames["team.$key.text"] = CardFrame(base.left + 12.0 + 48.0 + 8.0, summary.top, base.width - 24.0 - 48.0 - 8.0, summaryHeight)
            }
        }
        // Column headers are inset 10 on each side; rows reuse these x positions so their values
        // line up under the headers.
        val columns = cursor.addFrame("cols", 16.0, gap = 16.0)
        val columnLeft = columns.left + 10.0
        val columnWidth = columns.width - 20.0
        if (playerMode) {
            cursor.frames["col.name"] = CardFrame(columnLeft, columns.top, columnWidth, 16.0)
        } else {
            // In team mode "them" takes the first 64, "us" the next 64, and the name header takes
            // what remains after 128.
            cursor.frames["col.them"] = CardFrame(columnLeft, columns.top, 64.0, 16.0)
            cursor.frames["col.us"] = CardFrame(columnLeft + 64.0, columns.top, 64.0, 16.0)
            cursor.frames["col.name"] = CardFrame(columnLeft + 128.0, columns.top, columnWidth - 128.0, 16.0)
        }
        val list = cursor.addFrame("list", visibleHeight, gap = 4.0)
        // The content frame has the full list height while the list frame has only the visible
        // height; maxScrollOffset uses the difference.
        val content = CardFrame(list.left, list.top, list.width, listHeight); cursor.frames["list.content"] = content
        (0 until rowCount).forEach { index ->
            val rowFrame = CardFrame(list.left, list.top + index * (rowHeight + gap), list.width, rowHeight); cursor.frames["row.$index"] = rowFrame
            if (playerMode) {
                // The photo sits 10 from the row's right edge, and the name fills the space from
                // the left inset up to 8 before the photo.
                val photo = CardFrame(rowFrame.right() - 10.0 - 20.0, rowFrame.top + 7.0, 20.0, 20.0)
                val name = CardFrame(rowFrame.left + 10.0, photo.top, photo.left - 8.0 - (rowFrame.left + 10.0), 20.0)
                cursor.frames["row.$index.name"] = name
                (0 until 4).forEach { playerIndex ->
                    val seat = cursor.frames.getValue("player.$playerIndex")
                    // Each of the four values sits under the photo and reuses its seat's x and
                    // width, so it lines up under that player's summary card.
                    cursor.frames["row.$index.value.$playerIndex"] = CardFrame(seat.left, photo.bottom() + 3.0, seat.width, 22.0)
                }
                cursor.frames["row.$index.photo"] = photo
            } else {
                val photo = CardFrame(rowFrame.right() - 10.0 - 26.0, rowFrame.centerY() - 13.0, 26.0, 26.0)
                val us = cursor.frames.getValue("col.us"); val them = cursor.frames.getValue("col.them")
                cursor.frames["row.$index.value.us"] = CardFrame(us.left, rowFrame.top, us.width, rowHeight)
                cursor.frames["row.$index.value.them"] = CardFrame(them.left, rowFrame.top, them.width, rowHeight)
                // The name starts 8 after the "us" column and ends 8 before the photo.
                cursor.frames["row.$index.name"] = CardFrame(us.right() + 8.0, rowFrame.top, photo.left - 8.0 - (us.right() + 8.0), rowHeight)
                cursor.frames["row.$index.photo"] = photo
            }
        }
        // The scrim and sheet frames go first; a linked map keeps that insertion order when the
        // cursor frames are added.
        val map = linkedMapOf("scrim" to builder.fullscreenFrame(), "sheet" to sheet)
        map.putAll(cursor.frames)
        applyFrames(map)
        // A new layout may shorten the content or grow the visible area, so the old offset is
        // clamped to the new range.
        scrollOffset = scrollOffset.coerceIn(0f, maxScrollOffset())
    }

    /**
     * Works in dp; movement only scrolls when there is something to scroll, and a finished drag is
     * passed to the base handler as a cancel.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        val y = e.y / density
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastTouchY = y; dragging = false }
            MotionEvent.ACTION_MOVE -> if (lastTouchY >= 0f && maxScrollOffset() > 0f) {
                // Dragging starts only after the finger moves more than the slop, so small jitters
                // still count as taps.
                if (!dragging && abs(y - lastTouchY) > touchSlop) dragging = true
                // Moving the finger up lowers y and raises the offset: offset 10, last 100, now 80
                // gives 10 - (-20) = 30.
                if (dragging) { scrollOffset = (scrollOffset - (y - lastTouchY)).coerceIn(0f, maxScrollOffset()); lastTouchY = y; invalidateCache(); return true }
            }
            MotionEvent.ACTION_UP -> if (dragging) {
                dragging = false; lastTouchY = -1f
                // The base handler receives a copy with the action set to cancel instead of the
                // release, so a drag does not also count as a tap on the sheet.
                val cancel = MotionEvent.obtain(e); cancel.action = MotionEvent.ACTION_CANCEL; super.onTouchEvent(cancel); cancel.recycle(); return true
            }
        }
        return super.onTouchEvent(e)
    }

    override fun drawContent(canvas: Canvas) {
        // Nothing is drawn until layoutFrames has supplied both the model and the sheet frame.
        val model = state ?: return; val sheet = frames["sheet"] ?: return; painter.drawHeader(canvas, sheet); frames["grab"]?.let { painter.fillRoundRect(canvas, it, 0x38FFFFFF, 2f) }
        frames["header"]?.let { painter.drawRightAlignedText(canvas, headerPaint, context.getString(R.string.card_game_scoreboard_title), it.right().toFloat(), it.centerY().toFloat(), it.width.toFloat() - 44f) }
        frames["button.close"]?.let { painter.drawCloseButton(canvas, it) }
        val teams = model.teams
        if (teams != null) {
            drawTeam(canvas, "us", teams.first as Team, 0x1A3AD1B8, 0x593AD1B8, 0xFF3AD1B8, R.string.card_game_scoreboard_us)
            drawTeam(canvas, "them", teams.second as Team, 0x1AFF8F6B, 0x47FF8F6B, 0xFFFF8F6B, R.string.card_game_scoreboard_them)
            frames["col.us"]?.let { painter.drawCenteredText(canvas, columnPaint, it, context.getString(R.string.card_game_scoreboard_us)) }
            frames["col.them"]?.let { painter.drawCenteredText(canvas, columnPaint, it, context.getString(R.string.card_game_scoreboard_them)) }
        } else model.players.take(4).forEachIndexed { index, (player, total) ->
            val frame = frames["player.$index"] ?: return@forEachIndexed
            // The local player's card gets a tinted fill and an outline; all other cards get only
            // a plain fill.
            if (player.me) { painter.fillRoundRect(canvas, frame, 0x1A3AD1B8, 14f); painter.strokeRoundRect(canvas, frame, 0x593AD1B8, 14f, 1f) } else painter.fillRoundRect(canvas, frame, 0x0AFFFFFF, 14f)
            frames["player.$index.photo"]?.let { painter.drawAvatarCircle(canvas, it.inset(2.0), photo(player.avatarKey), 0x33FFFFFF, 2f) }
            frames["player.$index.name"]?.let { painter.drawCenteredText(canvas, playerNamePaint, it, player.name) }
            frames["player.$index.value"]?.let {
                // The color depends only on the total's sign; positive totals get a "+" prefix,
                // while negative ones already carry their minus sign.
                playerDeltaPaint.setColor(when { total > 0 -> 0xFF3DDC97; total < 0 -> 0xFFFF6B72; else -> 0xB2FFFFFF })
                painter.drawCenteredText(canvas, playerDeltaPaint, it, if (total > 0) "+$total" else total.toString())
            }
        }
        frames["col.name"]?.let { painter.drawRightAlignedText(canvas, columnPaint, model.rowsTitle ?: context.getString(R.string.card_game_scoreboard_kingdom), it.right().toFloat(), it.centerY().toFloat(), it.width.toFloat()) }
        frames["list"]?.let { list ->
            val save = canvas.save(); canvas.clipRect(painter.frameRect(list)); canvas.translate(0f, -scrollOffset)
            model.kingdoms.forEachIndexed { index, row ->
                val team = model.teams != null
                frames["row.$index"]?.let { rowFrame ->
                    if (row.current) { painter.fillRoundRect(canvas, rowFrame, 0x1AF7DC9C, 12f); painter.strokeRoundRect(canvas, rowFrame, 0x59F7DC9C, 12f, 1f) } else painter.fillRoundRect(canvas, rowFrame, 0x0AFFFFFF, 12f)
                    frames["row.$index.photo"]?.let { painter.drawAvatarCircle(canvas, it, photo(row.avatarKey)) }
                    frames["row.$index.name"]?.let { target ->
                        val paint = if (team) teamRowNamePaint else playerRowNamePaint
                        // Space reserved for the "current" badge is its text width (capped at 80)
                        // plus 12 of padding and a 6 gap before the title.
                        val badgeWidth = if (row.current) {
                            rowBadgePaint.setText(context.getString(R.string.card_game_scoreboard_current), 80f)
                            rowBadgePaint.textWidth + 12f + 6f
                        } else 0f
                        // The returned width is what the title actually used, so the badge can sit
                        // right next to it.
                        val used = painter.drawRightAlignedText(canvas, paint, row.title, target.right().toFloat(), target.centerY().toFloat(), target.width.toFloat() - badgeWidth)
                        if (row.current) {
                            // The badge's right edge is 6 to the left of the title's left edge.
                            val right = target.right().toFloat() - used - 6f
                            val centerY = target.centerY().toFloat()
                            rowBadgePaint.setText(context.getString(R.string.card_game_scoreboard_current), 80f)
                            // The pill is the text plus 6 on each side, 16 tall and centred on the
                            // row.
                            val pillWidth = rowBadgePaint.textWidth + 12f
                            val badge = CardFrame((right - pillWidth).toDouble(), (centerY - 8f).toDouble(), pillWidth.toDouble(), 16.0)
                            painter.fillRoundRect(canvas, badge, 0xFF5F461C, 8f)
                            rowBadgePaint.drawText(canvas, right - 6f - rowBadgePaint.textWidth, centerY - rowBadgePaint.style.line / 2, rowBadgePaint.textWidth, rowBadgePaint.style.line)
                        }
                    }
                    val keys = if (team) listOf("us", "them") else (0 until 4).map(Int::toString)
                    // zip stops at the shorter list, so extra values are ignored and missing ones
                    // leave their cells empty.
                    keys.zip(row.values).forEach { (key, value) ->
                        frames["row.$index.value.$key"]?.let {
                            rowValuePaint.setColor(when { value > 0 -> 0xFF3DDC97; value < 0 -> 0xFFFF6B72; else -> 0xB2FFFFFF })
                            painter.drawCenteredText(canvas, rowValuePaint, it, if (value > 0) "+$value" else value.toString())
                        }
                    }
                }
            }
            // Restores the canvas to its state before the clip and translation, so later drawing
            // is not affected.
            canvas.restoreToCount(save)
        }
    }

    /**
     * Draws one team card: a tinted, outlined background, up to two overlapping avatars, and the
     * label stacked over the signed total, both right-aligned.
     */
    fun drawTeam(canvas: Canvas, key: String, team: Team, fill: Long, stroke: Long, color: Long, label: Int) {
        val frame = frames["team.$key"] ?: return
        painter.fillRoundRect(canvas, frame, fill, 16f); painter.strokeRoundRect(canvas, frame, stroke, 16f, 1f)
        frames["team.$key.faces"]?.let { faces ->
            val offset = (faces.width - faces.height).toFloat()
            // Drawn in reverse order, so the first person's avatar is painted last and ends up on
            // top.
            team.people.take(2).mapIndexed { index, person -> index to person }.asReversed().forEach { (index, person) -> painter.drawAvatarCircle(canvas, CardFrame(faces.left + (1 - index) * offset, faces.top, faces.height, faces.height), photo(person.avatarKey), 0xFF0F1F1A, 2f) }
        }
        frames["team.$key.text"]?.let { text ->
            val top = text.centerY().toFloat() - (teamNamePaint.style.line + teamDeltaPaint.style.line) / 2
            teamNamePaint.setColor(color); teamNamePaint.setText(context.getString(label), text.width.toFloat())
            teamNamePaint.drawText(canvas, text.right().toFloat() - teamNamePaint.textWidth, top, teamNamePaint.textWidth, teamNamePaint.style.line)
            teamDeltaPaint.setColor(when { team.total > 0 -> 0xFF3DDC97; team.total < 0 -> 0xFFFF6B72; else -> 0xB2FFFFFF })
            teamDeltaPaint.setText(if (team.total > 0) "+${team.total}" else team.total.toString(), text.width.toFloat())
            teamDeltaPaint.drawText(canvas, text.right().toFloat() - teamDeltaPaint.textWidth, top + teamNamePaint.style.line, teamDeltaPaint.textWidth, teamDeltaPaint.style.line)
        }
    }

    /**
     * Scroll range is content height minus visible height, never below 0, and 0 before layout;
     * e.g. 187 of content in a 120 list allows 67.
     */
    fun maxScrollOffset(): Float = frames["list"]?.let { list -> frames["list.content"]?.let { content -> (content.height - list.height).toFloat().coerceAtLeast(0f) } } ?: 0f
}
