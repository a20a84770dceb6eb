/*
 * Supports drag reordering of the playlist: getMovementFlags allows dragging only while the search
 * text is blank, onMove swaps adapter tracks and sets orderChanged, and clearView, called when the
 * drag ends, restores the item view and saves the new order once through musicLibrary. Swiping
 * does nothing.
 */
package app.media.support

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import java.util.Collections

/**
 * 轨道列表拖拽回调，处理拖拽移动、清除视图和状态恢复等拖拽生命周期。
 */
class TrackDragCallback(
    val activity: MusicPlaylistActivity
) : ItemTouchHelper.Callback() {
    /**
     * Set by every successful move and cleared once the order is saved, so a drag that moves
     * nothing writes nothing.
     */
    var orderChanged = false

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // 还原拖拽时保存的 elevation 和位移
        viewHolder.itemView.apply {
            val savedTag = getTag(2131363127)
            // Elevation is restored only if a Float was stored under this tag; the tag and both
            // translations are reset either way.
            if (savedTag is Float) {
                ViewCompat.setElevation(this, savedTag)
            }
            setTag(2131363127, null)
            translationX = 0f
            translationY = 0f
        }
        if (orderChanged) {
            orderChanged = false
            activity.musicLibrary.saveOrder(activity.getAdapter().tracks.toList())
        }
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // 没有搜索关键字时允许上下拖拽，不支持侧滑
        return if ((activity.searchEdit.text?.toString() ?: "").trim().isBlank()) 196611 else 0
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        // Either position is NO_POSITION while an adapter update is pending; refusing the move
        // keeps Collections.swap from getting an index of -1.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
        val adapter = activity.getAdapter()
        Collections.swap(adapter.tracks, from, to)
        adapter.notifyItemMoved(from, to)
        orderChanged = true
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
