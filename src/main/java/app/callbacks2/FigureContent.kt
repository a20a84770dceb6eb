/*
 * Card content holding a figure as text, with its unit of measure and sign, all printed by
 * toString.
 */
package app.callbacks2

data class FigureContent(
    val value: String,
    val measure: AmountUnit,
    val sign: AmountSign
) : CardContent {
    override fun toString(): String {
        return "Figure(value=" + value + ", measure=" + measure + ", sign=" + sign + ")"
    }
}
