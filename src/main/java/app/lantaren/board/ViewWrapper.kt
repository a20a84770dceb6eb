package app.lantaren.board

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.lantaren.model.BoardType
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LantaRenBoardItemDto

/**
 * One room board row (layout item_board_row): rank, avatar, name, an optional second line and the
 * score with the board's icon. The board list binds its rows with it, and the sheet binds the
 * viewer's own row under the list.
 */
class ViewWrapper(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val rankText: TextView = itemView.findViewById(R.id.board_rank)
    val imageView: ImageView = itemView.findViewById(R.id.board_avatar)
    val nameText: TextView = itemView.findViewById(R.id.board_name)
    val secondaryText: TextView = itemView.findViewById(R.id.board_secondary)
    val scoreText: TextView = itemView.findViewById(R.id.board_score)
    val scoreIcon: ImageView = itemView.findViewById(R.id.board_score_icon)

    /**
     * [isRow] is true for a list row, false for the viewer's own row. [rank] replaces the item's
     * rank when given; [secondary] shows as a second line only when given.
     */
    fun bind(item: LantaRenBoardItemDto, type: BoardType, isRow: Boolean, rank: String?, secondary: String?) {
        val position = item.rank ?: 0
        rankText.text = rank ?: if (position > 0) position.toString() else "-"
        // The top three list rows stand out; the own row keeps the plain style.
        rankText.setTypeface(null, if (isRow && position in 1..3) Typeface.BOLD else Typeface.NORMAL)
        ImageLoader.load(imageView, item.head_image, R.drawable.vector_user)
        nameText.text = item.nick_name?.takeIf { it.isNotBlank() }
            ?: itemView.context.getString(R.string.room_board_name_empty)
        secondaryText.text = secondary
        secondaryText.visibility = if (secondary == null) View.GONE else View.VISIBLE
        scoreText.text = item.score.toString()
        scoreIcon.setImageResource(if (type == BoardType.CHARM) R.drawable.vector_diamond_diya else R.drawable.vector_user)
    }
}
