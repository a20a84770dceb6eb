/*
 * Lays out and draws a bottom sheet with a header, two segmented controls of two options each
 * (variant and mode) with help text under each, and a done button. rebuildLayout measures both
 * help texts, sizes the sheet, builds named frames through the layout builder's row cursor and
 * hands them to applyFrames. drawContent and items then look those frames up by key. A tap arrives
 * as one of the item keys, and handleTap maps it back to variant or mode and rebuilds. Nothing is
 * laid out until updateProgress or showMessage supplies a layout.
 */
package app.cardgame2

import com.solvifen.app.R
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Shader
import app.cards2.CardLabel
import app.cards2.ShadowPresets
import app.cards2.TextStyles
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.layout.TableLayoutBuilder
import app.layout.segment.layoutSegments
import app.options.VariantModeOptions
import kotlin.math.min

/** Sheet for picking the game variant and mode. */
class VariantSheet(
    activity: Activity,
    private val options: VariantModeOptions,
    private val previewBitmap: Bitmap?,
    private val hasPreview: Boolean
) : BaseCardGameView(activity) {

    private val titlePaint = CardLabel(TextStyles2.uiExtraBold16Line21, 0xFFFFFFFF)
    private val subtitlePaint = CardLabel(TextStyles2.uiRegular11Point5Line16.copy(), 0x9EFFFFFF)
    private val labelPaint = CardLabel(TextStyles2.uiExtraBold12Point5Line17Alt2, 0xFFF7DC9C)
    private val segAPaint = CardLabel(TextStyles2.uiExtraBold13Point5Line18Alt2, 0xFFFFFFFF)
    private val segBPaint = CardLabel(TextStyles2.uiExtraBold13Point5Line18Alt2, 0xFFFFFFFF)
    private val helpPaint = CardLabel(TextStyles2.uiRegular11Line15, 0x9EFFFFFF)
    private val donePaint = CardLabel(TextStyles2.uiExtraBold15Line20, 0xFF1B1408)

    /**
     * Returns without drawing when there is no "sheet" frame, as before any layout exists. Every
     * other part is drawn only if its frame key is present.
     */
    override fun drawContent(canvas: Canvas) {
        val f = frames
        val sheet = f["sheet"] ?: return
        painter.drawHeader(canvas, sheet)
        f["grab"]?.let { painter.fillRoundRect(canvas, it, 0x38FFFFFF, 2f) }
        f["button.close"]?.let { painter.drawCloseButton(canvas, it) }

        f["header"]?.let { h ->
            val cx = h.right - 40f
            // The icon takes the rightmost 40 units of the header and is centred vertically on it.
            val cy = h.centerY - 20f
            val iconFrame = CardFrame(cx.toDouble(), cy.toDouble(), 40.0, 40.0)
            previewBitmap?.let { bmp ->
                painter.fillPaint.color = 0xFFFFFFFF.toInt()
                // The bitmap is scaled separately on each axis to fill 40×40, so aspect ratio is
                // not kept: an 80×120 bitmap scales by 0.5 and 1/3. It is then moved to the icon's
                // origin.
                val shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                    setLocalMatrix(Matrix().apply {
                        setScale(40f / bmp.width, 40f / bmp.height)
                        postTranslate(cx.toFloat(), cy.toFloat())
                    })
                }
                painter.fillPaint.shader = shader
                canvas.drawRoundRect(painter.frameRect(iconFrame), 11f, 11f, painter.fillPaint)
                // fillPaint is shared through painter, so leaving the shader set would carry the
                // bitmap into later draws that use that paint.
                painter.fillPaint.shader = null
            }
            // Text runs from 10 past the close button, or from the header's left edge, to 10
            // before the icon. It is right-aligned against the icon side.
            val textLeft = f["button.close"]?.let { it.right.toFloat() + 10f } ?: h.left.toFloat()
            val textRight = cx.toFloat() - 10f
            val contentH = titlePaint.style.line + subtitlePaint.style.line
            // Title and subtitle are stacked as one block centred on the header: with line heights
            // 21 and 16, topY = centerY − 18.5, and the title is centred at topY + 10.5.
            val topY = h.centerY.toFloat() - contentH / 2f
            painter.drawRightAlignedText(
                canvas, titlePaint, context.getString(R.string.tia_byt),
                textRight, topY + titlePaint.style.line / 2f, textRight - textLeft
            )
            painter.drawRightAlignedText(
                canvas, subtitlePaint, context.getString(R.string.prk_spw),
                textRight, topY + titlePaint.style.line + subtitlePaint.style.line / 2f, textRight - textLeft
            )
        }

        // Each group holds a title resource, its option list, and the selected index paired with
        // the current description. indexOfFirst yields −1 when nothing matches.
        val groups = listOf(
            Triple(R.string.xay_lew, options.variants, options.variants.indexOfFirst { it.first == variant } to options.describeVariant(variant)),
            Triple(R.string.bdf_wox, options.modes, options.modes.indexOfFirst { it.first == mode } to options.describeMode(mode))
        )
        groups.forEachIndexed { gi, (titleRes, items, selected) ->
            f["label.$gi"]?.let { painter.drawRightAlignedText(canvas, labelPaint, context.getString(titleRes), it.right.toFloat(), it.centerY.toFloat(), it.width.toFloat()) }
            f["seg.$gi"]?.let { segFrame ->
                segAPaint.setText(items[0].second, f.getValue("seg.$gi.a").width.toFloat())
                segBPaint.setText(items[1].second, f.getValue("seg.$gi.b").width.toFloat())
                val aFrame = f.getValue("seg.$gi.a")
                val bFrame = f.getValue("seg.$gi.b")
                // An index of −1 is clamped so the first segment is highlighted.
                val selIndex = maxOf(selected.first, 0)
                painter.fillRoundRect(canvas, segFrame, 0x0FFFFFFF, 16f)
                listOf(Pair(aFrame, segAPaint), Pair(bFrame, segBPaint)).forEachIndexed { i, (rect, paint) ->
                    if (i == selIndex) {
                        painter.drawLayers(canvas, rect, 12f, ShadowPresets.shadowHairline, false)
                        painter.drawGradientRoundRect(canvas, rect, TextStyles.gradientDownRose, 12f)
                        paint.setColor(0xFF1B1408)
                    } else {
                        paint.setColor(0xBFFFFFFF)
                    }
                    painter.drawCenteredText(canvas, paint, rect, null)
                }
                f["help.$gi"]?.let {
                    // The text measured here matches the text rebuildLayout measured, so the
                    // "help" frame height fits it. A missing layout draws at height 0.
                    val helpText = selected.second
                    val helpW = it.width.toFloat()
                    helpPaint.setText(helpText, helpW)
                    helpPaint.drawText(canvas, it.left.toFloat(), it.top.toFloat(), helpW, (helpPaint.layout?.height ?: 0).toFloat())
                }
            }
        }
        f["button.done"]?.let { painter.drawButton(canvas, it, ButtonStyle.PRIMARY, donePaint.apply{setText(context.getString(R.string.ttn_gly), it.width.toFloat())}, busy) }
    }

    /**
     * Only a real change clears the cache; assigning the same value does nothing.
     */
    override var busy = false
        set(value) { if (field != value) { field = value; invalidateCache() } }
    /**
     * Returns no targets while busy, so no taps get through. Each key's last character is the
     * option index that handleTap reads.
     */
    override val items: List<Pair<String, CardFrame>> get() = if (busy) emptyList() else listOfNotNull(
        frames["seg.0.a"]?.let { "variant.0" to it }, frames["seg.0.b"]?.let { "variant.1" to it },
        frames["seg.1.a"]?.let { "mode.0" to it }, frames["seg.1.b"]?.let { "mode.1" to it },
        frames["button.done"]?.let { "done" to it }, frames["button.close.touch"]?.let { "close" to it }
    )

    /**
     * Only a single-digit suffix is read. A rebuild is needed because the new description can have
     * a different line count, which changes the sheet height.
     */
    override fun handleTap(key: String): Boolean = when {
        key.startsWith("variant.") -> { variant = options.variants[key.last().digitToInt()].first; rebuildLayout(); true }
        key.startsWith("mode.") -> { mode = options.modes[key.last().digitToInt()].first; rebuildLayout(); true }
        else -> false
    }

    override val bounds2: CardFrame?
        get() = frames["sheet"]

    /**
     * Both option lists must be non-empty, or first() throws during construction.
     */
    override var variant: String = options.variants.first().first
        private set
    override var mode: String = options.modes.first().first
        private set
    private var layout: TableLayoutBuilder? = null
    private var sheetOffset: Double = 0.0

    init { scrimCloses = true }

    /**
     * The progress is used as a vertical offset only when hasPreview is true.
     */
    override fun updateProgress(layout: TableLayoutBuilder, progress: Double) {
        this.layout = layout
        this.sheetOffset = progress
        rebuildLayout()
    }

    /**
     * A null initial value, or one not found in its list, falls back to the first option.
     * sheetOffset keeps its last value.
     */
    override fun showMessage(layout: TableLayoutBuilder, initialA: String?, initialB: String?) {
        variant = initialA?.takeIf { v -> options.variants.any { it.first == v } } ?: options.variants.first().first
        mode = initialB?.takeIf { m -> options.modes.any { it.first == m } } ?: options.modes.first().first
        this.layout = layout
        rebuildLayout()
    }


    private fun rebuildLayout() {
        val layout = layout ?: return
        val m = layout.metrics
        // With cardWidth 360, text wraps at 324. This must match the help frame width so the
        // measured line counts hold.
        val textColWidth = (m.cardWidth - 32F - 4.0).toFloat()
        val variantLines = CardLabel(TextStyles2.uiRegular11Line15, 0xFFFFFFFF)
            .setText(options.describeVariant(variant), textColWidth)
        val modeLines = CardLabel(TextStyles2.uiRegular11Line15, 0xFFFFFFFF)
            .setText(options.describeMode(mode), textColWidth)
        // A null offset picks one of the two height branches below that do not depend on progress.
        val offset = if (hasPreview) sheetOffset else null
        // Fixed rows plus the measured help text of both groups
        val fixedContent = (6.0 + TextStyles2.uiExtraBold12Point5Line17Alt2.line + 48.0 + 5.0) * 2 +
                80.0 + variantLines.toDouble() * TextStyles2.uiRegular11Line15.line + 12.0 +
                modeLines.toDouble() * TextStyles2.uiRegular11Line15.line + 14.0 + 46.0 + 18.0
        // With an offset, the sheet fills what remains: height 800, offset 100 and content 400
        // give 300. In compact mode with unit 2 and height − content 250, the sheet is min(300,
        // 250) = 250.
        val sheetH = when {
            offset != null -> m.height - offset - fixedContent
            layout.compact -> min(150.0 * m.unit, m.height - fixedContent)
            else -> 150.0 * m.unit
        }
        val rootFrame = layout.sheetFrame(sheetH)
        val rowFrames = layout.listCursor(rootFrame)
        rowFrames.addFrame("grab", 4.0, width = 40.0)
        val header = rowFrames.addFrame("header", lineHeight = 40.0, gap = 12.0)
        // The header shift is applied only in the preview case, the same one that uses the offset.
        offset?.let { layout.applyHeaderOffset(rowFrames, header) }
        // The gap after each group is 12 after variant and 14 after mode. Only the first label
        // gets 14 above it.
        listOf(12f to variantLines, 14f to modeLines).forEachIndexed { i, (gapAfter, lines) ->
            rowFrames.addFrame("label.$i", TextStyles2.uiExtraBold12Point5Line17Alt2.line.toDouble(), if (i == 0) 14.0 else 0.0)
            val seg = rowFrames.addFrame("seg.$i", 48.0, 6.0)
            // The segments sit 4 inside the 48-tall row, making them 40 tall, with equal weights
            // and a gap of 4.
            rowFrames.frames.putAll(layoutSegments(seg.left + 4f, seg.top + 4f, seg.width - 8f, 40.0, listOf("seg.$i.a" to 1.0, "seg.$i.b" to 1.0), 4.0))
            // Height is line count times line height, so three lines of 15 give 45.
            rowFrames.addFrame("help.$i", lines.toInt() * TextStyles2.uiRegular11Line15.line.toDouble(), 5.0, rowFrames.frameWidth-4.0)
            rowFrames.cursorY += gapAfter
        }
        rowFrames.addFrame("button.done", 46.0)
        // The linked map keeps insertion order: scrim first, then sheet, then the rows.
        val frames = linkedMapOf("scrim" to layout.fullscreenFrame(), "sheet" to rootFrame)
        frames.putAll(rowFrames.frames)
        applyFrames(frames)
    }

}
