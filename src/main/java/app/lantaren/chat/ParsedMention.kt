/*
 * Carries a mention's name, optional display text and the mention's end index.
 */
package app.lantaren.chat

data class ParsedMention(
    val name       : String,
    val display    : String?,
    val mentionEnd : Int
) {
    override fun toString(): String =
        "Parsed(name=$name, display=$display, mentionEnd=$mentionEnd)"
}
