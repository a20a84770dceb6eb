/*
 * Builds and draws a bottom sheet where the user picks one partnership game and, while the "61"
 * game is selected, a target score. showMessage reads a variant id into gameCode and targetNumber,
 * and relayout turns the stored table layout and that selection into frames keyed by string ids
 * such as "row.<code>" or "target.<n>". drawContent, items and bounds2 read those same keys, so a
 * renamed key must change in every place at once. handleTap changes the selection and lays out
 * again, and variant turns the selection back into an id. Nothing is laid out until updateProgress
 * or showMessage has stored a layout.
 */
package app.bridge

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import app.bridge.model.GameData
import app.cardgame2.BaseCardGameView
import app.cardgame2.ButtonStyle
import app.theme.Colors
import app.theme.Tints
import app.cards2.ShadowPresets
import app.cards2.TextStyles
import app.geometry.frameOf
import app.layout.segment.layoutSegments
import app.layout.CardFrame
import app.layout.TableLayoutBuilder
import app.cards2.TextStyles2
import app.cards2.CardLabel
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Bottom sheet for choosing the partnership game and, for the "61" game, its target score.
 */
class PartnershipSheet(
    activity: Activity,
    val headerIcon: Bitmap?,
    val withClose: Boolean,
) : BaseCardGameView(activity) {

    /**
     * Stays null until updateProgress or showMessage stores one; relayout does nothing while it is
     * null.
     */
    var layout: TableLayoutBuilder? = null
    /**
     * Used only when withClose is true, where it is subtracted from the table height when sizing
     * the sheet; showMessage leaves it unchanged.
     */
    var topInset: Double = 0.0

    /**
     * Defaults before showMessage runs; showMessage replaces both with values parsed from its
     * code, falling back to "41" and 61.
     */
    var gameCode: String = "41"
    var targetNumber: Int = 61

    /**
     * Colours are ARGB longs, so 0x9EFFFFFF is white with 0x9E alpha. Several labels are shared by
     * all rows, which is why drawContent sets their colour again for each row.
     */
    val titlePaint = CardLabel(TextStyles2.uiExtraBold16Line21, 0xFFFFFFFFL)
    val subtitlePaint = CardLabel(TextStyles2.uiRegular11Point5Line16, 0x9EFFFFFFL)
    val gameLabel = CardLabel(TextStyles2.uiExtraBold12Point5Line17Alt2, 0xFFF7DC9CL)
    val nameLabel = CardLabel(TextStyles.rowName, 0xFFFFFFFFL)
    val metaLabel = CardLabel(TextStyles.rowMeta, 0x9EFFFFFFL)
    val badgeLabel = CardLabel(TextStyles.badge, 0xE6FFFFFFL)
    val wideBadgeLabel = CardLabel(TextStyles.badgeWide, 0xE6FFFFFFL)
    val targetTitleLabel = CardLabel(TextStyles.targetLabel, 0xFFF7DC9CL)
    val targetLabel = CardLabel(TextStyles2.uiExtraBold13Point5Line18Alt2, 0xBFFFFFFFL)
    val doneLabel = CardLabel(TextStyles2.uiExtraBold15Line20, 0xFF1B1408L)

    /**
     * Despite its name, this paint only strokes the check mark; drawContent sets its style, width,
     * caps and colour each time it draws one.
     */
    val headerIconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused for every check mark and reset before each use.
     */
    val checkPath = Path()

    init { scrimCloses = true }

    override val mode: String get() = "partnership"

    // Only the "61" game carries a non-default target in its variant id.
    override val variant: String
        get() = if (gameCode == "61" && targetNumber != 61) "61-$targetNumber" else gameCode

    /**
     * Only a real change invalidates the cache. While busy, items returns no tappable slots and
     * the Done button is drawn in its busy state.
     */
    override var busy: Boolean = false
        set(value) { if (field == value) return; field = value; invalidateCache() }

    /**
     * Each piece is drawn only if relayout made its frame, so a missing key skips that piece.
     * Without a "sheet" frame nothing is drawn.
     */
    override fun drawContent(canvas: Canvas) {
        val sheet = frames["sheet"] ?: return
        painter.drawHeader(canvas, sheet)
        frames["grab"]?.let { painter.fillRoundRect(canvas, it, 0x38FFFFFFL, 2f) }
        frames["button.close"]?.let { painter.drawCloseButton(canvas, it) }
        frames["header.icon"]?.let { icon ->
            val bitmap = headerIcon
            if (bitmap != null) {
                painter.fillPaint.color = Color.WHITE
                val paint = painter.fillPaint
                // The shader is scaled so the bitmap fills the icon frame exactly and is then
                // moved to the frame's corner. For example, a 92 px bitmap in the 46-wide frame
                // scales by 0.5. The rounded rect clips it to 11-unit corners.
                val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                val matrix = Matrix()
                matrix.setScale(icon.width.toFloat() / bitmap.width, icon.height.toFloat() / bitmap.height)
                matrix.postTranslate(icon.left.toFloat(), icon.top.toFloat())
                shader.setLocalMatrix(matrix)
                paint.shader = shader
                canvas.drawRoundRect(painter.frameRect(icon), 11f, 11f, painter.fillPaint)
                // fillPaint belongs to the painter, so the shader is cleared here; otherwise later
                // fills through the same paint would draw the bitmap.
                painter.fillPaint.shader = null
            }
        }
        frames["header.title"]?.let {
            // Text is anchored at the frame's right edge and vertical centre, and the frame width
            // is passed as the available width.
            painter.drawRightAlignedText(canvas, titlePaint, context.getString(2131886446),
                it.right().toFloat(), it.centerY().toFloat(), it.width.toFloat())
        }
        frames["header.sub"]?.let {
            painter.drawRightAlignedText(canvas, subtitlePaint, context.getString(2131886445),
                it.right().toFloat(), it.centerY().toFloat(), it.width.toFloat())
        }
        frames["label.game"]?.let {
            painter.drawRightAlignedText(canvas, gameLabel, context.getString(2131889622),
                it.right().toFloat() - 2f, it.centerY().toFloat(), it.width.toFloat())
        }
        val accent = TextStyles.gradientDownRose
        for (code in GameData.GAME_CODES) {
            val row = frames["row.$code"] ?: continue
            // The selected row gets layers, a gradient and a 1.5 gold stroke. Other rows get a
            // faint fill and a 1-unit hairline.
            val selected = code == gameCode
            if (selected) {
                painter.drawLayers(canvas, row, 18f, Colors.selectedTile, false)
                painter.drawGradientRoundRect(canvas, row, Tints.standard, 18f)
                painter.strokeRoundRect(canvas, row, 0xFFF0CF86L, 18f, 1.5f)
            } else {
                painter.fillRoundRect(canvas, row, 0x09FFFFFFL, 18f)
                painter.strokeRoundRect(canvas, row, 0x14FFFFFFL, 18f, 1f)
            }
            frames["badge.$code"]?.let { badge ->
                if (selected) {
                    painter.drawLayers(canvas, badge, 14f, Colors.glow, false)
                    painter.drawGradientRoundRect(canvas, badge, accent, 14f)
                } else {
                    painter.fillRoundRect(canvas, badge, 0x0FFFFFFFL, 14f)
                    painter.strokeRoundRect(canvas, badge, 0x1AFFFFFFL, 14f, 1f)
                }
                // Codes longer than two characters use the narrower badge style.
                val label = if (code.length > 2) wideBadgeLabel else badgeLabel
                // badgeLabel and wideBadgeLabel are shared across rows, so the colour is set on
                // every pass.
                label.setColor(if (selected) 0xFF1B1408L else 0xE6FFFFFFL)
                painter.drawCenteredText(canvas, label, badge, code)
            }
            frames["mark.$code"]?.let { mark ->
                val w = mark.width
                if (selected) {
                    val size = w.toFloat()
                    val radius = size / 2
                    painter.drawLayers(canvas, mark, radius, Colors.glow, false)
                    painter.drawGradientRoundRect(canvas, mark, TextStyles.gradientDownRose, radius)
                    // Check mark drawn on a 24-unit grid scaled to 60% of the mark.
                    val unit = size * 0.6f / 24f
                    val half = 12f * unit
                    val left = mark.centerX().toFloat() - half
                    val top = mark.centerY().toFloat() - half
                    checkPath.reset()
                    checkPath.moveTo(5f * unit + left, 12.5f * unit + top)
                    checkPath.lineTo(9.5f * unit + left, 17f * unit + top)
                    checkPath.lineTo(19f * unit + left, 7.5f * unit + top)
                    headerIconPaint.style = Paint.Style.STROKE
                    headerIconPaint.strokeWidth = unit * 3.2f
                    headerIconPaint.strokeCap = Paint.Cap.ROUND
                    headerIconPaint.strokeJoin = Paint.Join.ROUND
                    headerIconPaint.color = 0xFF1B1408L.toInt()
                    canvas.drawPath(checkPath, headerIconPaint)
                } else {
                    // A corner radius of half the width turns the unselected mark into a ring.
                    painter.strokeRoundRect(canvas, mark, 0x33FFFFFFL, w.toFloat() / 2, 2f)
                }
            }
            frames["name.$code"]?.let { name ->
                nameLabel.setColor(if (selected) 0xFFFFFFFFL else 0xEBFFFFFFL)
                painter.drawRightAlignedText(canvas, nameLabel, context.getString(2131889634, code),
                    name.right().toFloat(), name.centerY().toFloat(), name.width.toFloat())
            }
            frames["line.$code"]?.let { line ->
                val text = context.getString(when (code) {
                    "61" -> 2131889625
                    "41" -> 2131889624
                    else -> 2131889623
                })
                val style = TextStyles.rowMeta
                var size = style.size
                val measured = TextStyles.measureWidth(style, text)
                val w = line.width
                // Shrink the text to fit the line, but not below 10.5.
                if (!(measured <= w)) {
                    // Worked example: a style size of 12 and text measuring 240 in a 200-wide line
                    // give 12 × 200 / 240 = 10, which is raised to the 10.5 floor. Text that fits
                    // keeps the style size.
                    size = max(10.5f, size * w.toFloat() / measured)
                }
                val paint = metaLabel.paint
                // metaLabel is shared, so its size can differ from row to row. The paint and
                // layout are reset only when the size changes, which makes the label rebuild its
                // layout.
                if (paint.textSize != size) {
                    paint.textSize = size
                    metaLabel.layout = null
                }
                metaLabel.setColor(if (selected) 0xD9F7DC9CL else 0x9EFFFFFFL)
                painter.drawRightAlignedText(canvas, metaLabel, text,
                    line.right().toFloat(), line.centerY().toFloat(), w.toFloat())
            }
        }
        frames["label.target"]?.let {
            painter.drawRightAlignedText(canvas, targetTitleLabel, context.getString(2131889626),
                it.right().toFloat(), it.centerY().toFloat(), 1f + it.width.toFloat())
        }
        frames["seg"]?.let { seg ->
            painter.fillRoundRect(canvas, seg, 0x0FFFFFFFL, 20f)
            // Chip frames exist only when the expanded "61" row was laid out, so for other games
            // this loop finds none and draws nothing.
            for (target in GameData.TARGETS) {
                val chip = frames["target.$target"] ?: continue
                if (target == targetNumber) {
                    painter.drawLayers(canvas, chip, 17f, ShadowPresets.shadowHairline, false)
                    painter.drawGradientRoundRect(canvas, chip, accent, 17f)
                    targetLabel.setColor(0xFF1B1408L)
                } else {
                    targetLabel.setColor(0xBFFFFFFFL)
                }
                painter.drawCenteredText(canvas, targetLabel, chip, target.toString())
            }
        }
        frames["button.done"]?.let { done ->
            doneLabel.setText(context.getString(2131886411), done.width.toFloat())
            painter.drawButton(canvas, done, ButtonStyle.PRIMARY, doneLabel, busy)
        }
    }

    /**
     * Reports the sheet frame from the last layout, or null before the first one.
     */
    override val bounds2: CardFrame? get() = frames["sheet"]

    // Tappable slots: target chips, game rows, then Done and the close button.
    override val items: List<Pair<String, CardFrame>> get() {
        // Returning no slots while busy keeps every tap from reaching handleTap.
        if (busy) return emptyList()
        val f = frames
        val targets = GameData.TARGETS.mapNotNull { n ->
            f["target.$n"]?.let { "target.$n" to it }
        }
        // Game taps use the 70-high "game.<code>" frame, not the whole row. In the expanded "61"
        // row, the rail area below belongs to the target chips.
        val games = GameData.GAME_CODES.mapNotNull { c ->
            f["game.$c"]?.let { "game.$c" to it }
        }
        return targets + games +
            listOfNotNull(f["button.done"]?.let { "done" to it }, f["button.close.touch"]?.let { "close" to it })
    }

    /**
     * Ids are the ones built by items, "game.<code>" or "target.<number>"; "done" and "close"
     * are not handled here and return false.
     */
    override fun handleTap(id: String): Boolean {
        when {
            // The suffix is taken as the game code without checking it against GAME_CODES.
            id.startsWith("game.") -> gameCode = id.substringAfter("game.")
            // items only builds numeric target ids; any other suffix would make toInt throw
            // NumberFormatException.
            id.startsWith("target.") -> targetNumber = id.substringAfter("target.").toInt()
            else -> return false
        }
        // Row heights depend on the selected game, so lay out again before redrawing.
        relayout()
        invalidateCache()
        return true
    }

    /**
     * Stores the new layout and inset, then lays out again with the current selection kept.
     */
    override fun updateProgress(d: TableLayoutBuilder, topInset: Double) {
        layout = d
        this.topInset = topInset
        relayout()
    }

    // codeParam is a variant id such as "41" or "61-<target>".
    override fun showMessage(d: TableLayoutBuilder, codeParam: String?, textParam: String?) {
        // Traced cases: "61-81" gives "61". "-81" has an empty prefix and gives "61". "99" is not
        // in GAME_CODES and gives "41". A null code gives "41".
        gameCode = codeParam?.let { code ->
            (code.substringBefore('-').takeIf { it.isNotEmpty() } ?: "61")
                .takeIf { it in GameData.GAME_CODES } ?: "41"
        } ?: "41"
        // A code without '-' yields "" and so the target falls back to 61, as does a number not in
        // TARGETS. For example, "61-81" gives 81 only if 81 is one of the TARGETS.
        targetNumber = codeParam?.substringAfter('-', "")?.toIntOrNull()
            ?.takeIf { it in GameData.TARGETS } ?: 61
        layout = d
        relayout()
    }

    /** Lays out the sheet frames for the current game and target selection. */
    fun relayout() {
        val d = layout ?: return
        // Measured and rounded up once per layout, so the target label frame fits its text.
        val targetLabelWidth = ceil(TextStyles.measureWidth(TextStyles.targetLabel, context.getString(2131889626)).toDouble())
        val data = GameData(d)
        val game = gameCode
        val closeInset: Double? = if (withClose) topInset else null
        val labelH = TextStyles2.uiExtraBold12Point5Line17Alt2.line.toDouble()
        val codes = GameData.GAME_CODES
        var rowsH = 0.0
        // This height expression must stay the same as the one used for the rows below; otherwise
        // contentH no longer matches the frames that are added. With three codes and "61"
        // selected, rows sum to 70 × 3 + 52 = 262, and the gaps add 16 more, giving 278.
        for (c in codes) {
            // The selected "61" row grows to hold the target rail.
            rowsH += (70f + if (c == game && c == "61") 52f else 0f).toDouble()
        }
        val listH = rowsH + (codes.size - 1) * 8f
        val iconD = 46.0
        // Adds the fixed paddings, the icon height, the game label and the list height to get the
        // content height used in sizing the sheet.
        val contentH = 88.0 + labelH + 8f + listH + 16f + iconD + 18f
        val table = data.layout
        // With a close button, the value is the table height minus the inset and the content. On a
        // compact table it is 150 units, capped at the height minus the content. Otherwise it is a
        // plain 150 units.
        val sheetHeight = if (closeInset != null) {
            table.metrics.height - closeInset - contentH
        } else if (table.compact) {
            min(table.metrics.unit * 150.0, table.metrics.height - contentH)
        } else {
            table.metrics.unit * 150.0
        }
        val sheet = table.sheetFrame(sheetHeight)
        val layoutBuilder = TableLayoutBuilder.listCursor(sheet)
        layoutBuilder.addFrame("grab", 4.0, width = 40.0)
        val header = layoutBuilder.addFrame("header", iconD, 12.0)
        // The icon sits at the header's right edge, and the title and subtitle are placed to its
        // left.
        val iconX = header.right() - iconD
        val iconFrame = CardFrame(iconX, header.centerY() - 23f, 46.0, 46.0)
        val slots = layoutBuilder.frames
        slots["header.icon"] = iconFrame
        var textLeft = header.left
        if (closeInset != null) {
            val closeFrame = CardFrame(textLeft, header.centerY() - 15.0, 30.0, 30.0)
            slots["button.close"] = closeFrame
            // The drawn 30x30 button keeps its centre while gaining a 44x44 touch area; the text
            // then starts 12 past its right edge.
            slots["button.close.touch"] = closeFrame.resizedAroundCenter(44.0, 44.0)
            textLeft = closeFrame.right() + 12f
        }
        val gutter = 12.0
        // The text area runs from textLeft up to a 12-unit gutter before the icon.
        val textMaxW = iconX - gutter - textLeft
        val titleStyle = TextStyles2.uiExtraBold16Line21
        val subtitleStyle = TextStyles2.uiRegular11Point5Line16
        val headerBody = titleStyle.line + 3f + subtitleStyle.line
        // The title and subtitle are centred as one block: headerBody is the title line + 3 + the
        // subtitle line, and the title top is the header's centre minus half of that.
        val headerFrame = CardFrame(textLeft, header.centerY() - headerBody / 2f, textMaxW, titleStyle.line.toDouble())
        slots["header.title"] = headerFrame
        val textGap = 3.0
        slots["header.sub"] = CardFrame(textLeft, headerFrame.bottom() + textGap, textMaxW, subtitleStyle.line.toDouble())
        layoutBuilder.addFrame("label.game", labelH, 16.0)
        for (c in codes) {
            val row = layoutBuilder.addFrame("row.$c",
                (70f + if (c == game && c == "61") 52f else 0f).toDouble(), 8.0)
            // The badge, mark and texts are centred on this 70-high top part, so expanding the row
            // does not move them.
            val gameFrame = frameOf(row.left, row.top, row.width, 70.0)
            slots["game.$c"] = gameFrame
            val badgeSize = 50.0
            val badge = frameOf(gameFrame.right() - gutter - badgeSize, gameFrame.centerY() - 25f, 50.0, 50.0)
            val mark = frameOf(gameFrame.left + gutter, gameFrame.centerY() - 11f, 22.0, 22.0)
            slots["badge.$c"] = badge
            slots["mark.$c"] = mark
            val textX = mark.right() + gutter
            // Name and description fill the width between the mark and the badge, with a gutter on
            // each side.
            val textW = badge.left - gutter - textX
            val nameStyle = TextStyles.rowName
            val metaStyle = TextStyles.rowMeta
            val nameFrame = frameOf(textX,
                gameFrame.centerY() - (nameStyle.line + 3f + metaStyle.line) / 2f,
                textW, nameStyle.line.toDouble())
            slots["name.$c"] = nameFrame
            slots["line.$c"] = frameOf(textX, nameFrame.bottom() + textGap, textW, metaStyle.line.toDouble())
            // An expanded row gets the target label and the segmented target rail below it.
            if (row.height > gameFrame.height) {
                val railGap = 10.0
                // railY = row.top + 10 + 50 + 12, which is 72 below the row top and so just past
                // the 70-high game frame.
                val railY = row.top + railGap + badgeSize + gutter
                val labelX = row.right() - gutter - targetLabelWidth
                slots["label.target"] = frameOf(labelX, railY, targetLabelWidth, 40.0)
                val rowX = row.left
                // The segment runs from a gutter inside the row's left edge up to 10 units before
                // the target label.
                val segment = frameOf(rowX + gutter, railY, labelX - railGap - rowX - gutter, 40.0)
                slots["seg"] = segment
                val inset = 6.0
                val chips = GameData.TARGETS.map { n -> "target.$n" to 1.0 }
                // The chip area is the segment moved in by 3 and made 6 smaller in each dimension.
                // Every target is paired with the same 1.0, and the returned frames carry the
                // "target.<n>" keys that items and drawContent look up.
                slots.putAll(layoutSegments(segment.left + textGap, segment.top + textGap,
                    segment.width - inset, segment.height - inset, chips, 4.0))
            }
        }
        layoutBuilder.addFrame("button.done", 46.0, 16.0)
        // A LinkedHashMap keeps insertion order, so the scrim and sheet come before every slot in
        // the map handed to applyFrames.
        val all = linkedMapOf("scrim" to table.fullscreenFrame(), "sheet" to sheet)
        all.putAll(slots)
        applyFrames(all)
    }
}
