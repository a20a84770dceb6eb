package app.callbacks2

/** One tag under a prize's name; its tone picks the tag's colours (success, indigo, muted). */
data class Chip(val text: String, val tone: ChipTone)

/** The colour family of a prize tag, in the order the card reads them. */
enum class ChipTone { SUCCESS, INDIGO, MUTED }
