/*
 * Lists board rows in a RecyclerView. Every row uses one inflated layout, is bound with the
 * adapter's current boardType, and gets a click listener that holds its item. When a row is
 * recycled, its image view is passed to ImageLoader.clear. New data arrives through updateItems,
 * which sets the type before any rows are rebound.
 */
package app.lantaren.board

import com.solvifen.app.R
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListAdapter
import app.audience.AudienceDiffCallback
import app.entertainment.room.ListClickListener
import app.image.ImageLoader
import app.vip.center.ActivityCallbackAdapter
import app.lantaren.model.BoardType
import android.view.LayoutInflater
import android.view.ViewGroup
import com.solvifen.app.core.network.model.LantaRenBoardItemDto

/** Adapter for the rows of a voice room board. */
class BoardItemAdapter(val callback: ActivityCallbackAdapter) : ListAdapter<LantaRenBoardItemDto, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        BoardItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_board_row, parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)!!
        (holder as BoardItemViewHolder).row.bind(item, boardType, true, null, null)
        holder.itemView.setOnClickListener(ListClickListener(this, 17, item))
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) { ImageLoader.clear((holder as BoardItemViewHolder).row.imageView) }

    fun updateItems(type: BoardType,items: List<LantaRenBoardItemDto>) {
        if (type != boardType){
            // Emptying the list first makes the next submit insert every row anew, so rows that
            // the diff would see as unchanged are still rebound with the new type.
            boardType = type; submitList(null)
        }
        submitList(items, null)
    }

    companion object {
       val  DIFF_CALLBACK = AudienceDiffCallback<LantaRenBoardItemDto>(4)
    }
    var boardType: BoardType = BoardType.CONTRIBUTORS
}
