/*
 * Function object whose behaviour depends on kind: kind 0 handles a chosen EmojiCategory, and
 * every other kind inserts the given emoji string through deps.
 */
package app.chat.deps

import androidx.recyclerview.widget.RecyclerView

class ChatEmojiHandler(
    val deps: ChatInputDeps,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val category = arg as EmojiCategory

                (deps.emojiGrid.get() as RecyclerView).adapter = EmojiGridAdapter(category.emojis, ChatEmojiHandler(deps, 2), ThumbnailActionInvoker(deps, 1))
                return Unit
            }
            1 -> { deps.insertEmoji(arg as String)
                return Unit
            }
            else -> { deps.insertEmoji(arg as String)
                return Unit
            }
        }
    }
}
