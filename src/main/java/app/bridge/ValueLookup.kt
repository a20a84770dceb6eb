/*
 * Maps a string key to a value: "secs.30" gives the measured width of "30" in the numeric 12
 * style, and any other key goes to source.options. All three kind branches behave alike.
 */
package app.bridge

import app.cards2.TextStyles2
import app.cards2.TextWidthTable
import app.layout.TableLayoutBuilder

class ValueLookup(
    private val source: TableLayoutBuilder,
    private val kind: Int
) : (Any?) -> Any? {

    override operator fun invoke(key: Any?): Any? {
        val id = key as String
        return when (kind) {
            0 -> if (id == "secs.30") TextWidthTable.measureWidth(TextStyles2.numExtraBold12Line20, "30") else source.options!!.invoke(id)
            1 -> {
                if (id == "secs.30") TextWidthTable.measureWidth(TextStyles2.numExtraBold12Line20, "30")
                else source.options!!.invoke(id)
            }
            else -> if (id == "secs.30") TextWidthTable.measureWidth(TextStyles2.numExtraBold12Line20, "30") else source.options!!.invoke(id)
        }
    }
}
