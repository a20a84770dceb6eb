/*
 * Day row keyed by its text, so equal texts are one item.
 */
package app.mirolix

data class DayKey(val text: String) : ListState {
    override val key = "day:$text"

    override fun toString(): String = "Day(text=$text)"
}
