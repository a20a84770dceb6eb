package app.bridge

import app.cards2.TextStyles2
import app.cards2.TextWidthTable
import app.layout.TableLayoutBuilder
import app.theme.Typography

/**
 * Text widths for laying out the bid window (kind 0) and the trump window (kind 1): "secs.N" is the
 * width of the countdown digits N in that window's timer style; any other key is left to the
 * table's own measure.
 */
class CardLayoutSource(val base: TableLayoutBuilder, val kind: Int) : (Any?) -> Any? {
    override fun invoke(key: Any?): Any? {
        val name = key as? String
        if (name != null && name.startsWith("secs.")) {
            val style = if (kind == 0) TextStyles2.numExtraBold12Line20 else Typography.caption
            return TextWidthTable.measureWidth(style.copy(line = 14f), name.removePrefix("secs.")).toDouble()
        }
        return base.options?.invoke(key)
    }
}
