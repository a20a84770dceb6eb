package app.chat.deps

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The chat input's emoji grid for one [EmojiCategory] (ChatEmojiHandler kind 0): a cell per emoji,
 * whose tap hands the emoji to [onEmoji], then a last cell that deletes ([onBackspace]).
 */
class EmojiGridAdapter(
    private val emojis: List<String>,
    private val onEmoji: (Any?) -> Any?,
    private val onBackspace: () -> Any?,
) : RecyclerView.Adapter<EmojiGridAdapter.Cell>() {

    class Cell(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount(): Int = emojis.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Cell {
        val size = (parent.resources.displayMetrics.density * 44).toInt()
        val text = TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            gravity = Gravity.CENTER
            textSize = 24f
        }
        return Cell(text)
    }

    override fun onBindViewHolder(holder: Cell, position: Int) {
        if (position == emojis.size) {
            holder.text.text = BACKSPACE
            holder.text.setOnClickListener { onBackspace() }
        } else {
            val emoji = emojis[position]
            holder.text.text = emoji
            holder.text.setOnClickListener { onEmoji(emoji) }
        }
    }

    private companion object {
        /** The erase-to-the-left sign, the delete cell's word. */
        const val BACKSPACE = "\u232B"
    }
}
