/*
 * Pairs a category icon with the emoji strings shown in the grid.
 */
package app.chat.deps

data class EmojiCategory(
    val icon: String,
    val emojis: List<String>
)
