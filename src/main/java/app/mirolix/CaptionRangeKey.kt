/*
 * Caption row for a range's start and end, under one fixed key.
 */
package app.mirolix

data class CaptionRangeKey(val start: String, val end: String) : ListState {
    override val key = "captions"

    override fun toString(): String = "Captions(start=$start, end=$end)"
}
